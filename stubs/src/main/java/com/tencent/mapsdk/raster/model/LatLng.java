package com.tencent.mapsdk.raster.model;

/** Stand-in for the Tencent map SDK (not served by a registry): a latitude and longitude. */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
