// Stand-in for the search SDK's RouteResult: a route's length (metres) and time (seconds), computed
// along the straight line between the query's start and end at the given speed.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class RouteResult {
    private final float distance;
    private final long duration;

    RouteResult(RouteSearch.FromAndTo fromAndTo, double metresPerSecond) {
        LatLonPoint from = fromAndTo.getFrom(), to = fromAndTo.getTo();
        this.distance = Places.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        this.duration = Math.round(distance / metresPerSecond);
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
