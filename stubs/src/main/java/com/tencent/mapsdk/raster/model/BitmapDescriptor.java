package com.tencent.mapsdk.raster.model;

import android.graphics.Color;

/** Stand-in for the Tencent map SDK (not served by a registry): how a marker is drawn (a coloured pin). */
public class BitmapDescriptor {
    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    static BitmapDescriptor pin() {
        return new BitmapDescriptor(Color.rgb(0xE5, 0x39, 0x35));
    }
}
