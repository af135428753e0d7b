// Stand-in for the map SDK's Circle: a circle drawn by the map view stand-in, keeping its centre,
// radius (metres) and colours.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Circle {
    private final AMap map;
    private LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;
    private boolean visible = true;

    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        map.invalidate();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        map.invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        map.invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.invalidate();
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
