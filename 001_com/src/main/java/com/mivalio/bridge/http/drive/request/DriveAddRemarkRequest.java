package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Rates an order: stars, the picked tags and the passenger's text, with where the passenger is.
 */
@KDDriveHttpAnnotation(method = "lj.o.p.remark", version = "1.0.0")
public class DriveAddRemarkRequest {
    private long oid;
    private long pid;
    private int star;
    private String tagId;
    private String context;
    private double lat;
    private double lng;

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
