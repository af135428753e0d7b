package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Drivers around a point (Gaode coordinates). The pid is set only when a drive user is stored, so it may go out unset; the request needs no login.
 */
@KDDriveHttpAnnotation(method = "lj.u.p.getAroundDrivers", version = "1.0.0", needAuth = false)
public class DriveAroundRequest {
    private double lat;
    private double lng;
    private long pid;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }
}
