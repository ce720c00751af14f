/*
 * Each draw rebuilds one path that covers the whole view except a circle, fills it with
 * translucent black, then outlines the circle in white.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The frame over the face screen's camera preview: a dimmed screen with a clear circle to put the face in. */
public class FaceView extends View {
    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        ring.setColor(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
        // Four dp in pixels, for example 12 px at density 3.
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        // The hole sits above centre and scales with the view's width. On a 1080×1920 view the
        // centre is (540, 768) and the radius is 378.
        float cy = getHeight() * 0.4f;
        float radius = getWidth() * 0.35f;
        path.reset();
        // Even-odd filling leaves unpainted the area covered by both the rectangle and the circle,
        // which is what cuts the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(path, shade);
        canvas.drawCircle(cx, cy, radius, ring);
    }
}
