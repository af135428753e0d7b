// Stand-in for the search SDK's Crossroad: where two roads near a reverse-geocoded point meet, with
// the distance and direction from that point.
package com.amap.api.services.road;

import com.amap.api.services.core.LatLonPoint;

public class Crossroad extends Road {
    private final String firstRoadId;
    private final String firstRoadName;
    private final String secondRoadId;
    private final String secondRoadName;
    private final float distance;
    private final String direction;

    public Crossroad(String firstRoadId, String firstRoadName, String secondRoadId, String secondRoadName,
                     float distance, String direction, LatLonPoint center) {
        super(firstRoadId + "|" + secondRoadId, firstRoadName + secondRoadName);
        this.firstRoadId = firstRoadId;
        this.firstRoadName = firstRoadName;
        this.secondRoadId = secondRoadId;
        this.secondRoadName = secondRoadName;
        this.distance = distance;
        this.direction = direction;
        setCenterPoint(center);
    }

    public float getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public String getFirstRoadId() {
        return firstRoadId;
    }

    public String getFirstRoadName() {
        return firstRoadName;
    }

    public String getSecondRoadId() {
        return secondRoadId;
    }

    public String getSecondRoadName() {
        return secondRoadName;
    }
}
