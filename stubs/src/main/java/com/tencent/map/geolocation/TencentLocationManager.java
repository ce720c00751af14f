package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK's TencentLocationManager (not served by a registry), on
 * Android's LocationManager: requestLocationUpdates listens to the enabled providers (gps,
 * network) at the request's interval, first handing over the last known fix when the request
 * allows a cached one; at the admin-area level the place names come from Android's Geocoder
 * (off the main thread). Fixes reach the listener on the main thread. Returns 0 when listening,
 * 1 when the app may not locate or no provider is on.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new TencentLocationManager(app);
        return instance;
    }

    @SuppressLint("MissingPermission")
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (locationManager == null) return 1;
        removeUpdates(listener);
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location, request, listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean listening = false;
        Location cached = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                locationManager.requestLocationUpdates(provider, request.interval, 0, androidListener, Looper.getMainLooper());
                listening = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (cached == null || last.getTime() > cached.getTime())) cached = last;
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(androidListener);
            return 1;
        }
        if (!listening) return 1;
        listeners.put(listener, androidListener);
        if (request.allowCache && cached != null) deliver(cached, request, listener);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null && locationManager != null) locationManager.removeUpdates(androidListener);
    }

    private void deliver(final Location fix, final TencentLocationRequest request, final TencentLocationListener listener) {
        final TencentLocation location = new TencentLocation(fix.getLatitude(), fix.getLongitude());
        // Names rely on Android's Geocoder, which needs a backing service. Where
        // Geocoder.isPresent() is false, or the level is below admin area, the fix carries
        // coordinates and empty names.
        if (request.requestLevel < TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA || !Geocoder.isPresent()) {
            main.post(() -> {
                if (listeners.containsKey(listener)) listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            });
            return;
        }
        new Thread(() -> {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.nation = text(address.getCountryName());
                    location.province = text(address.getAdminArea());
                    location.city = address.getLocality() != null ? address.getLocality() : text(address.getAdminArea());
                    location.district = text(address.getSubLocality());
                    location.town = text(address.getThoroughfare());
                    location.village = text(address.getSubThoroughfare());
                }
            } catch (Exception ignored) {
                // Without names the fix still goes out with its position.
            }
            main.post(() -> {
                if (listeners.containsKey(listener)) listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
            });
        }, "TencentGeocoder").start();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
