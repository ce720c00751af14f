package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent map SDK (not served by a registry): the map of a MapView: its centre, zoom and the markers it keeps, and the listeners of
 * marker taps, info-window taps and marker drags.
 */
public class TencentMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDraggedListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.908692, 116.397477);
    private int zoom = 11;
    private boolean satellite;
    private boolean traffic;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMarkerDraggedListener markerDraggedListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    public void setSatelliteEnabled(boolean enabled) {
        satellite = enabled;
        view.invalidate();
    }

    public boolean isSatelliteEnabled() {
        return satellite;
    }

    /**
     * In this stub the flag is only stored and nothing is drawn for it, unlike the SDK, which
     * shows a traffic layer on the map.
     */
    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(3, Math.min(19, zoom));
        view.invalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        view.invalidate();
    }

    public LatLng getMapCenter() {
        return center;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::invalidate);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void clearAllOverlays() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDraggedListener(OnMarkerDraggedListener listener) {
        markerDraggedListener = listener;
    }
}
