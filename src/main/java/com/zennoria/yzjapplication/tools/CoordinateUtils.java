/*
 * Geocodes a free-text address to its first match and returns longitude then latitude as strings.
 * The application context is fetched by reflection, so callers pass only the address.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks an address up with the phone's geocoder: {longitude, latitude} as strings, null if the
 * address is not found. Blocking: callers run it off the main thread.
 */
public class CoordinateUtils {

    public static Object[] geocode(String address) throws IOException {
        Context context;
        try {
            // Any reflection failure is rethrown as IOException, so callers handle a single
            // checked exception type.
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        // Only one result is asked for, and the Chinese locale is given to the geocoder.
        List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocationName(address, 1);
        if (found == null || found.isEmpty()) return null;
        Address a = found.get(0);
        // Longitude comes first, the reverse of the usual latitude, longitude order.
        return new Object[]{String.valueOf(a.getLongitude()), String.valueOf(a.getLatitude())};
    }
}
