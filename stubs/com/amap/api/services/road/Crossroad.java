// Stand-in for the search SDK's Crossroad: where two roads near a reverse-geocoded point meet, with
// the distance and direction from that point.
package com.amap.api.services.road;

public class Crossroad extends Road {
    private final String firstRoadName;
    private final String secondRoadName;
    private final float distance;
    private final String direction;

    public Crossroad(String firstRoadId, String firstRoadName, String secondRoadId, String secondRoadName,
                     float distance, String direction) {
        super(firstRoadId + "|" + secondRoadId, firstRoadName + secondRoadName);
        this.firstRoadName = firstRoadName;
        this.secondRoadName = secondRoadName;
        this.distance = distance;
        this.direction = direction;
    }

    public float getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public String getFirstRoadName() {
        return firstRoadName;
    }

    public String getSecondRoadName() {
        return secondRoadName;
    }
}
