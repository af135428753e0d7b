package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for up to num special cars near a position.
 */
@KDHttpAnnotation(urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.SPECIAL_CAR)
public class NearbyCarRequest {
    private double lat;
    private double lng;
    private int num;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
