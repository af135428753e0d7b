// Stand-in for the map SDK's CircleOptions: the centre, radius (metres) and colours of a circle to add.
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = 0xff000000;
    int fillColor;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
