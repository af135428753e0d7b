// Stand-in for the search SDK's RouteResult: a route's start and end, with its length (metres) and
// time (seconds), computed along the straight line between them at the given speed.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final float distance;
    private final long duration;

    RouteResult(RouteSearch.FromAndTo fromAndTo, double metresPerSecond) {
        this.startPos = fromAndTo.getFrom();
        this.targetPos = fromAndTo.getTo();
        this.distance = Places.distance(startPos.getLatitude(), startPos.getLongitude(),
                targetPos.getLatitude(), targetPos.getLongitude());
        this.duration = Math.round(distance / metresPerSecond);
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
