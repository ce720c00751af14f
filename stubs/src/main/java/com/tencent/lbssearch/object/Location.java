package com.tencent.lbssearch.object;

/** Stand-in for the Tencent location search SDK (not served by a registry): a latitude and longitude. */
public class Location {
    public float lat;
    public float lng;

    public Location() {
    }

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
