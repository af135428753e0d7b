package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * The texts, link and image to share for an order at its current status (param).
 */
@KDDriveHttpAnnotation(method = "lj.m.share.content", version = "1.0.0")
public class DriveShareContentRequest {
    private long pid;
    private double lat;
    private double lng;
    private int stype;
    private int spos;
    private String param;

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public void setSpos(int spos) {
        this.spos = spos;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "DriveShareContentRequest [pid=" + pid + ", lat=" + lat + ", lng=" + lng + ", stype=" + stype + ", spos=" + spos + ", param=" + param + "]";
    }
}
