/*
 * A Picasso transformation that paints the source through a clamped bitmap shader as a rounded
 * rectangle onto a new bitmap of the same size, then recycles the source. The cache key carries
 * the radius, so each radius is cached separately.
 */
package com.zennoria.yzjapplication.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/** Picasso transformation: the picture with its corners rounded by the given radius in pixels. */
public class RoundedCornersTransformation implements Transformation {
    /**
     * Used as both the x and the y corner radius.
     */
    private final int radius;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // getConfig can be null for some bitmaps, so ARGB_8888 is used then.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // A new bitmap is returned, so Picasso expects the source to be recycled here.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Radius 8 and radius 16 give different keys, so they are cached apart.
        return "rounded(" + radius + ")";
    }
}
