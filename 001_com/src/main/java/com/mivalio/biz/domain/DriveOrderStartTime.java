/*
 * Links an order id to its start time. The public fields can be read directly or through the
 * accessors, and the no-argument constructor leaves both at 0.
 */
package com.mivalio.biz.domain;

public class DriveOrderStartTime {
    public long starTime;
    public long oid;


    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public DriveOrderStartTime() {
    }

    public DriveOrderStartTime(long starTime, long oid) {
        this.starTime = starTime;
        this.oid = oid;
    }
}
