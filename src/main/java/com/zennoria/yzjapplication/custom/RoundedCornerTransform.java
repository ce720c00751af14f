package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornerTransform implements com.bumptech.glide.load.Transformation<Bitmap> {
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    /**
     * Each true flag makes that corner square by painting a radius-sized rectangle over it after
     * the rounded rectangle.
     */
    public void setSquareCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        squareTopLeft = topLeft;
        squareTopRight = topRight;
        squareBottomLeft = bottomLeft;
        squareBottomRight = bottomRight;
    }

    /**
     * Obtained from Glide at construction; result bitmaps are taken from it and handed back to it
     * through BitmapResource.
     */
    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    /**
     * In output pixels; transform rescales it to the crop's resolution.
     */
    private float radius;

    public RoundedCornerTransform(Context context, float radius) {
        bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<Bitmap> transform(com.bumptech.glide.load.engine.Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int originHeight;
        int originWidth;
        // Landscape output: with source 1000x800 and output 400x200, the crop is 1000x500. With
        // source 1000x300 the height would be 500 > 300, so it falls back to 300 high and 600
        // wide.
        if (outWidth > outHeight) {
            originWidth = source.getWidth();
            originHeight = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            if (originHeight > source.getHeight()) {
                originHeight = source.getHeight();
                originWidth = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            originHeight = source.getHeight();
            originWidth = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            if (originWidth > source.getWidth()) {
                originWidth = source.getWidth();
                originHeight = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square output uses the shorter source side as its side.
            originWidth = Math.min(source.getWidth(), source.getHeight());
            originHeight = originWidth;
        }
        // With radius 20, crop height 500 and output height 200, newRadius is 50, so the corner
        // keeps the same proportion when the crop is shown 200 px high.
        float newRadius = getRadius() * ((float) originHeight / (float) outHeight);


        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // The pool can return null when it holds no bitmap of that size and config, so a new one
        // is created.
        Bitmap result = bitmapPool.get(originWidth, originHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(originWidth, originHeight, config);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // dx and dy are half the unused source on each axis; with source 1000x800 and crop
        // 1000x500, dy is 150, so rows 150 to 649 are drawn.
        int dx = (source.getWidth() - originWidth) / 2;
        int dy = (source.getHeight() - originHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, newRadius, newRadius, paint);
        // The rectangles use the same shader paint, so the squared corner shows the image's own
        // pixels over the rounded cut-out.
        if (squareTopLeft) {
            canvas.drawRect(0, 0, newRadius, newRadius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - newRadius, 0, canvas.getWidth(), newRadius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - newRadius, newRadius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - newRadius, canvas.getHeight() - newRadius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping the result with the pool lets Glide return it to the pool when the resource is
        // released.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    /**
     * The id uses the constructor radius, not the per-image newRadius.
     */
    @Override
    public String getId() {
        // The class name, radius and corner flags form the cache key.
        return getClass().getName() + ":" + radius + ":" + squareTopLeft + ":" + squareTopRight
                + ":" + squareBottomLeft + ":" + squareBottomRight;
    }

}
