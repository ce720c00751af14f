package com.tencent.mapsdk.raster.model;

/** Stand-in for the Tencent map SDK (not served by a registry): the marker looks. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        return BitmapDescriptor.pin();
    }
}
