/*
 * Asks lj.u.p.getDriverDetail for details using only the did long.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 司机详细信息
 */
@KDDriveHttpAnnotation(method = "lj.u.p.getDriverDetail" , version = "1.0.0")
public class DriverDetailInfoRequest {
    public long did;
}
