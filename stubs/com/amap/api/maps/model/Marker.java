// Stand-in for the map SDK's Marker: a marker on the map view stand-in, keeping its position, icon,
// anchor, title, rotation, visibility and info window state; changes redraw the map.
package com.amap.api.maps.model;

import com.amap.api.mapcore.aa;
import com.amap.api.maps.AMap;

public final class Marker {
    private static int count;

    private final String id;
    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private String title;
    private String snippet;
    private boolean visible;
    private float rotateAngle;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.id = "Marker" + (count++);
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = true;
    }

    /** A marker seen through the map core's marker delegate. */
    public Marker(aa delegate) {
        this(null, new MarkerOptions().position(delegate.g()));
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        redraw();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        redraw();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        redraw();
    }

    public void setToTop() {
        if (map != null) {
            map.toTop(this);
        }
    }

    public void showInfoWindow() {
        if (map != null) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (map != null && isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map != null && map.infoWindowMarker() == this;
    }

    public void remove() {
        if (map != null) {
            map.removeMarker(this);
        }
    }

    public void destroy() {
        remove();
        icon = null;
    }

    private void redraw() {
        if (map != null) {
            map.invalidate();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
