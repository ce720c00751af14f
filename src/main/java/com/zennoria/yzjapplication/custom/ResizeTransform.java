/*
 * Returns the source unchanged for a non-positive width or one already equal to it, and otherwise
 * a proportionally scaled copy.
 */
package com.zennoria.yzjapplication.custom;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Picasso transformation: the picture scaled to the given width, keeping its proportions. */
public class ResizeTransform implements Transformation {
    private final int width;

    public ResizeTransform(int width) {
        this.width = width;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || source.getWidth() == width) return source;
        // The height keeps the ratio and is at least 1. For example, 1000×600 at width 500 gives
        // 300, and 1000×1 at width 100 rounds to 0, which is lifted to 1.
        int height = Math.max(1, Math.round(source.getHeight() * (float) width / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Putting the width in the key keeps Picasso's cache entries for different widths apart.
        return "resize(" + width + ")";
    }
}
