package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Whether and how an order may be shared at its current status (param), for a share type and position.
 */
@KDDriveHttpAnnotation(method = "lj.m.share.getConfig", version = "1.0.0")
public class DriveShareGetconfigRequest {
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
        return "DriveShareGetconfigRequest [pid=" + pid + ", lat=" + lat + ", lng=" + lng + ", stype=" + stype + ", spos=" + spos + ", param=" + param + "]";
    }
}
