package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * One page of the passenger's drive orders: num orders older than oid (0 for the newest).
 */
@KDDriveHttpAnnotation(method = "lj.o.p.listOrders", version = "1.0.0")
public class DriveTRRequest {
    private long pid;
    private long oid;
    private int num;

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
