/*
 * Holds the four corners and centre of a latitude/longitude box used to fit a map view.
 * getMapBoundsBean builds it from the minimum and maximum coordinates of a point array, and the
 * four-corner constructor derives the centre from the south-west and north-east corners.
 */
package com.mivalio.capabilities.gaode.map.utils;

import com.amap.api.maps.model.LatLng;

/**
 * used for map fit
 */
public class MapBoundsBean {
    private LatLng mCenter, mSouthEast, mSouthWest, mNorthEast, mNorthWest;

    public MapBoundsBean() {

    }

    /**
     * The centre is the midpoint of the south-west and north-east corners, so both must be
     * non-null; the other two corners are only stored.
     */
    public MapBoundsBean(LatLng southWest, LatLng southEast, LatLng northEast, LatLng northWest) {
        super();
        this.mSouthEast = southEast;
        this.mSouthWest = southWest;
        this.mNorthEast = northEast;
        this.mNorthWest = northWest;
        double longitude = getCenterLongitude(mSouthWest.longitude, mNorthEast.longitude);
        double latitude = getCenterLatitude(mSouthWest.latitude, mNorthEast.latitude);
        mCenter = new LatLng(latitude, longitude);
    }

    /**
     * The older name of getMapBoundsBean.
     */
    public static MapBoundsBean fromLatLngs(LatLng[] points) {
        return getMapBoundsBean(points);
    }

    /**
     * Returns null for a null or empty array. The extremes are seeded from element 0, so it must
     * be non-null, while later null entries are skipped; e.g. (30,120) and (31,121.5) give
     * south-west (30,120), north-east (31,121.5) and centre (30.5,120.75).
     */
    public static MapBoundsBean getMapBoundsBean(LatLng[] latlngs) {
        MapBoundsBean bean = null;

        if (latlngs != null && latlngs.length > 0) {
            double minLat = latlngs[0].latitude;
            double maxLat = latlngs[0].latitude;
            double minLon = latlngs[0].longitude;
            double maxLon = latlngs[0].longitude;

            for (int i = 0; i < latlngs.length; i++) {
                if (latlngs[i] != null) {
                    minLat = (minLat < latlngs[i].latitude) ? minLat : latlngs[i].latitude;
                    maxLat = (maxLat > latlngs[i].latitude) ? maxLat : latlngs[i].latitude;
                    minLon = (minLon < latlngs[i].longitude) ? minLon : latlngs[i].longitude;
                    maxLon = (maxLon > latlngs[i].longitude) ? maxLon : latlngs[i].longitude;
                }
            }

            LatLng southwest = new LatLng(minLat, minLon);
            LatLng southeast = new LatLng(minLat, maxLon);
            LatLng northeast = new LatLng(maxLat, maxLon);
            LatLng northwest = new LatLng(maxLat, minLon);

            bean = new MapBoundsBean(southwest, southeast, northeast, northwest);
        }


        return bean;
    }

    private double getCenterLatitude(double minLatitude, double maxLatitude) {
        double centerLatitude = minLatitude + (maxLatitude - minLatitude) / 2;
        return centerLatitude;
    }

    private double getCenterLongitude(double minLongitude, double maxLongitude) {
        double centerLongitude = minLongitude + (maxLongitude - minLongitude) / 2;
        return centerLongitude;
    }

    public LatLng getSouthEast() {
        return mSouthEast;
    }

    /**
     * Corner setters do not recompute the centre.
     */
    public void setSouthEast(LatLng southEast) {
        this.mSouthEast = southEast;
    }

    public LatLng getSouthWest() {
        return mSouthWest;
    }

    public void setSouthWest(LatLng southWest) {
        this.mSouthWest = southWest;
    }

    public LatLng getNorthEast() {
        return mNorthEast;
    }

    public void setNorthEast(LatLng northEast) {
        this.mNorthEast = northEast;
    }

    public LatLng getNorthWest() {
        return mNorthWest;
    }

    public void setNorthWest(LatLng northWest) {
        this.mNorthWest = northWest;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        this.mCenter = center;
    }

    public LatLng[] toLocationArray() {
        // Corners come out counter-clockwise from south-west: SW, SE, NE, NW.
        LatLng[] latlng = {mSouthWest, mSouthEast, mNorthEast, mNorthWest};
        return latlng;
    }

    @Override
    public String toString() {
        // Prints only the south-west and north-east corners, so both must be set.
        return "Southwest  = (" + mSouthWest.latitude + "," + mSouthWest.longitude + ")" + "NorthEast = (" + mNorthEast.latitude + "," + mNorthEast.longitude + ")";
    }

}
