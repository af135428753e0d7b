/*
 * Status query for lj.o.status, identified by pid and oid, both of which default to 0.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 服务状态变更请求
 */
@KDDriveHttpAnnotation(method = "lj.o.status", version = "1.0.0" )
public class OrderStateRequest {
    public long pid;
    public long oid;
}
