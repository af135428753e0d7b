/*
 * Wait fee query for lj.o.getWaitFee, with boxed pid and oid that may be null.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.o.getWaitFee" , version = "1.0.0")
public class DriveWaitFeeRequest {
    public Long pid;
    public Long oid;
}
