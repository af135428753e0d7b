package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * A position of the passenger at one step of an order, for risk control; type names the step.
 */
@KDHttpAnnotation(priority = 50354, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class UserPreferenceRequest {
    private String uid;
    private String token;
    private String phone;
    private double lat;
    private double lng;
    private long time;
    private int type;

    public UserPreferenceRequest(String uid, String token, String phone, double lat, double lng, long time, int type) {
        this.uid = uid;
        this.token = token;
        this.phone = phone;
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
