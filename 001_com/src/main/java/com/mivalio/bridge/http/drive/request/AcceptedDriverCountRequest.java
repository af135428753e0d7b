/*
 * Parameter holder for method lj.o.p.getAcceptDriver, version 1.0.0, carrying the pid and oid
 * longs.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 已接单司机位置与个数
 */
@KDDriveHttpAnnotation(method = "lj.o.p.getAcceptDriver", version = "1.0.0")
public class AcceptedDriverCountRequest {
    public long pid;
    public long oid;
}
