// Stand-in for the search SDK's RegeocodeRoad: a road near a reverse-geocoded point, with its distance and direction.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeRoad {
    private final String id;
    private final String name;
    private final float distance;
    private final String direction;
    private final LatLonPoint point;

    RegeocodeRoad(String id, String name, float distance, String direction, LatLonPoint point) {
        this.id = id;
        this.name = name;
        this.distance = distance;
        this.direction = direction;
        this.point = point;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public LatLonPoint getLatLngPoint() {
        return point;
    }
}
