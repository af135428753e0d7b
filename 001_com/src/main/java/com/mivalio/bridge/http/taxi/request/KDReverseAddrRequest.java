/*
 * Holds a latitude and longitude pair as doubles and has no annotation. Both values stay 0.0 until
 * their setters are called.
 */
package com.mivalio.bridge.http.taxi.request;

public class KDReverseAddrRequest {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

}
