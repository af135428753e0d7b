package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * What lies at a point (Gaode coordinates): its name, address, city and the POIs around it. Asked
 * before any drive login, so the request needs none.
 */
@KDDriveHttpAnnotation(method = "lj.i.reGeocode", version = "1.0.0", needAuth = false)
public class DriveReGeoCodeRequest {
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
