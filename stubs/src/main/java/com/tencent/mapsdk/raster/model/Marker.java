package com.tencent.mapsdk.raster.model;

/** Stand-in for the Tencent map SDK (not served by a registry): a marker kept by the map: its position, title and whether its info window shows. */
public class Marker {
    private final MarkerOptions options;
    private final Runnable onChange;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
