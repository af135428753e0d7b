/*
 * Carries the settings that KDLocationClient reads in start and on each fix; any field a
 * constructor leaves out keeps its default.
 */
package com.mivalio.capabilities.gaode.location;

public class KDLocationInitParams {
    /**
     * A null mode makes start request no updates.
     */
    private KDLocationMode mode;
    /**
     * Passed unchanged to requestLocationUpdates together with minDistance.
     */
    private long minTime;
    private float minDistance;
    /**
     * Applied by KDLocationClient against the last delivered fix; 0 delivers every fix.
     */
    private float distanceFilter;

    public KDLocationInitParams() {}

    public KDLocationInitParams(KDLocationMode mode) {
        this.mode = mode;
    }

    /**
     * Leaves minTime at 0.
     */
    public KDLocationInitParams(KDLocationMode mode,
                                float minDistance,
                                float distanceFilter) {
        this.mode = mode;
        this.minDistance = minDistance;
        this.distanceFilter = distanceFilter;
    }

    public KDLocationInitParams(KDLocationMode mode,
                                long minTime,
                                float minDistance,
                                float distanceFilter) {
        this.mode = mode;
        this.minTime = minTime;
        this.minDistance = minDistance;
        this.distanceFilter = distanceFilter;
    }

    public KDLocationMode getMode() {
        return mode;
    }

    public long getMinTime() {
        return minTime;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public float getDistanceFilter() {
        return distanceFilter;
    }
}
