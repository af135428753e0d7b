// Stand-in for the search SDK's RegeocodeQuery: a point to describe and the radius (metres) to look
// around it (the points are GCJ-02 whatever coordinate type is named).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private LatLonPoint point;
    private float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }

}
