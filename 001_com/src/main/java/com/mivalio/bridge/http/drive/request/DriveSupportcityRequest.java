package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Whether drive service is open in the city at a point (Gaode coordinates), for the passenger's phone number.
 */
@KDDriveHttpAnnotation(method = "lj.i.supportCity", version = "1.0.0", needAuth = false)
public class DriveSupportcityRequest {
    private int bizType;
    private double lat;
    private double lng;
    private String phone;

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
