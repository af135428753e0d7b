package com.mivalio.capabilities.gaode.domain;

import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;

/**
 * A point in the coordinate system set on KDGeoCoordinateSystemFacade, latitude first.
 */
public class KDLatLng implements java.io.Serializable {

    private double lat;
    private double lng;

    /**
     * For reading back from JSON (the last location kept in the preferences).
     */
    public KDLatLng() {
    }

    public KDLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lng;
    }

    /**
     * 转换到高德(GCJ02)坐标系
     */
    public KDLatLng toGaoDe() {
        return KDGeoCoordinateSystemFacade.convertToGaode(lat, lng);
    }
}
