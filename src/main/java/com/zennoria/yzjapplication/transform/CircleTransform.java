/*
 * A Picasso transformation that crops the centre square of the source, then paints it through a
 * clamped shader as a circle onto a new bitmap. Both the source and the crop are recycled, and
 * only the circle bitmap is returned.
 */
package com.zennoria.yzjapplication.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** Picasso transformation: the picture's centre square cut to a circle. */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centre-crop offsets: 400x300 gives size 300, x offset 50 and y offset 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers it all, so the source is
        // recycled only when a separate copy was made.
        if (square != source) source.recycle();
        // A null config falls back to ARGB_8888.
        Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(size, size, config);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        // A circle of radius size/2, centred; pixels outside it are left undrawn.
        new Canvas(result).drawCircle(r, r, r, paint);
        // Whether it is the crop or the source, it is not returned, so it is recycled.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
