package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

/**
 * Stand-in for the Tencent map SDK's MapView (not served by a registry): a plain View that keeps
 * its map's markers and draws them as pins (with their titles while the info window shows) on a
 * Mercator projection around the centre at the zoom; a tap on a pin tells the marker-click
 * listener (and shows the info window unless the listener takes the tap), a tap on a title tells
 * the info-window listener, and a draggable pin can be dragged to a new position.
 */
public class MapView extends View {
    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker dragging;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * The lifecycle methods are empty in this stub, so pausing or destroying the view stops
     * nothing; the SDK's MapView forwards these calls to its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getZoomLevel());
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng position) {
        return (float) (worldX(position.getLongitude()) - worldX(map.getMapCenter().getLongitude()) + getWidth() / 2.0);
    }

    private float screenY(LatLng position) {
        return (float) (worldY(position.getLatitude()) - worldY(map.getMapCenter().getLatitude()) + getHeight() / 2.0);
    }

    private LatLng positionAt(float x, float y) {
        double wx = x - getWidth() / 2.0 + worldX(map.getMapCenter().getLongitude());
        double wy = y - getHeight() / 2.0 + worldY(map.getMapCenter().getLatitude());
        double longitude = wx / worldSize() * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / worldSize();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    private float pinRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    private RectF titleBox(Marker marker) {
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        float x = screenX(marker.getPosition());
        float y = screenY(marker.getPosition()) - pinRadius() * 2;
        float half = paint.measureText(title) / 2 + pinRadius();
        return new RectF(x - half, y - paint.getTextSize() - pinRadius(), x + half, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.isSatelliteEnabled() ? Color.rgb(0x4E, 0x5B, 0x3B) : Color.rgb(0xF2, 0xEF, 0xE9));
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) continue;
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(marker.getOptions().getIcon().getColor());
            canvas.drawCircle(x, y, pinRadius(), paint);
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                RectF box = titleBox(marker);
                paint.setColor(Color.WHITE);
                canvas.drawRect(box, paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(marker.getTitle(), box.centerX(), box.bottom - pinRadius() / 2 - paint.descent(), paint);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
            Marker marker = map.getMarkers().get(i);
            if (marker.getPosition() == null) continue;
            if (Math.hypot(x - screenX(marker.getPosition()), y - screenY(marker.getPosition())) <= pinRadius() * 2) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = markerAt(x, y);
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null && dragging.isDraggable()) {
                    if (!dragged && map.markerDraggedListener != null) map.markerDraggedListener.onMarkerDragStart(dragging);
                    dragged = true;
                    dragging.setPosition(positionAt(x, y));
                    if (map.markerDraggedListener != null) map.markerDraggedListener.onMarkerDrag(dragging);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (map.markerDraggedListener != null) map.markerDraggedListener.onMarkerDragEnd(dragging);
                } else {
                    tap(x, y);
                }
                dragging = null;
                dragged = false;
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        for (Marker marker : map.getMarkers()) {
            if (marker.isInfoWindowShown() && marker.getPosition() != null && titleBox(marker).contains(x, y)) {
                if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(marker);
                return;
            }
        }
        Marker marker = markerAt(x, y);
        if (marker == null) return;
        boolean taken = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
        if (!taken) marker.showInfoWindow();
        performClick();
    }
}
