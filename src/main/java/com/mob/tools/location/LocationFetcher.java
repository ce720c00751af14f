/*
 * Fetches one location fix synchronously: the calling thread posts a start message to a handler on
 * its own looper thread, then waits on this object's monitor until the handler side notifies it.
 * On the handler thread, GPS updates are requested first. A timeout message moves the request to
 * the network provider. A second timeout, a fix, a denied permission or no usable provider wakes
 * the waiter and quits the looper. The fix is passed back through lastLocation, and the caller may
 * fall back to last known locations.
 */
package com.mob.tools.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mob.tools.Logger;
import com.mob.tools.LooperThread;

@SuppressWarnings("MissingPermission")
public class LocationFetcher implements LocationListener, Handler.Callback {
    private Handler handler;
    private LocationManager locationManager;
    private Location lastLocation;
    /**
     * Timeouts are in seconds: zero skips that provider, a negative value requests updates with no
     * timeout message, and 5 schedules the timeout after 5000 ms.
     */
    private int gpsTimeout;
    private int networkTimeout;
    private boolean gpsActive;
    private boolean networkActive;
    private PermissionChecker permissionChecker;
    public LocationFetcher() {
        LooperThread lt = new LooperThread();
        lt.start();
        handler = new Handler(lt.getLooper(), this);
    }

    public Location getLocation(Context context, int gpsTimeout, int netTimeout, boolean formerLocation) throws Throwable {
        permissionChecker = PermissionChecker.getInstance(context);
        this.gpsTimeout = gpsTimeout;
        this.networkTimeout = netTimeout;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }

        // block until the handler thread reports a result
        synchronized (this) {
            // Posting while holding the monitor means any notifyAll on the handler thread blocks
            // until wait() releases it, so a wake-up cannot be lost before the caller starts
            // waiting.
            handler.sendEmptyMessageDelayed(0, 50);
            wait();
        }

        // Only when no fix arrived: the last known GPS location is tried first, then the network
        // one.
        if (lastLocation == null && formerLocation) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        return lastLocation;
    }

    /**
     * Message 0 starts updates and message 1 is a provider timeout; permission is checked first on
     * every message. Exceptions are logged and the looper is quit without notifying the caller.
     */
    public boolean handleMessage(Message msg) {
        try {
            if (isPermissionDenied()) {
                synchronized (this) {
                    notifyAll();
                }
                handler.getLooper().quit();
                return false;
            }
            if (msg.what == 0) {
                startUpdates();
            } else {
                // A GPS timeout falls back to network; a network timeout stops updates and wakes
                // the caller without storing a fix.
                if (gpsActive) {
                    fallbackToNetwork();
                } else if (networkActive) {
                    locationManager.removeUpdates(this);
                    synchronized (this) {
                        notifyAll();
                    }
                    handler.getLooper().quit();
                }
            }
        } catch (Throwable t) {
            Logger.getInstance().printException(t);
            handler.getLooper().quit();
        }
        return false;
    }

    private void startUpdates() {
        // A provider with a zero timeout is skipped; when neither provider is usable, the caller
        // is woken at once with no fix.
        boolean hasGPS = gpsTimeout != 0;
        boolean hasNetwork = networkTimeout != 0;
        if (hasGPS && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsActive = true;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            if (gpsTimeout > 0)
                handler.sendEmptyMessageDelayed(1, gpsTimeout * 1000);
        } else if (hasNetwork && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            networkActive = true;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            if (networkTimeout > 0)
                handler.sendEmptyMessageDelayed(1, networkTimeout * 1000);
        } else {
            synchronized (this) {
                notifyAll();
            }
            handler.getLooper().quit();
        }
    }

    /**
     * Stops GPS updates and restarts the same request on network if it has a nonzero timeout and
     * is enabled, otherwise wakes the caller.
     */
    private void fallbackToNetwork() {
        locationManager.removeUpdates(this);
        gpsActive = false;
        boolean hasNetwork = networkTimeout != 0;
        if (hasNetwork && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            networkActive = true;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            if (networkTimeout > 0)
                handler.sendEmptyMessageDelayed(1, networkTimeout * 1000);
        } else {
            synchronized (this) {
                notifyAll();
            }
            handler.getLooper().quit();
        }
    }

    /**
     * The fix is stored under the monitor so the woken caller reads it, and updates are removed so
     * the first fix ends the session.
     */
    public void onLocationChanged(Location location) {
        try {
            synchronized (this) {
                locationManager.removeUpdates(this);
                lastLocation = location;
                notifyAll();
            }
        } catch (Throwable t) {
            Logger.getInstance().printException(t);
        }
        handler.getLooper().quit();
    }

    /**
     * A missing checker or a failing check counts as denied, so only a confirmed fine-location
     * permission lets updates start.
     */
    private boolean isPermissionDenied() {  //权限是否被拒绝
        try {
            if (permissionChecker != null) {
                return !(permissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
            }
        } catch (Throwable t) {
            Logger.getInstance().printException(t);
        }
        return true;
    }
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    public void onProviderEnabled(String s) {
    }

    public void onProviderDisabled(String s) {
    }
}
