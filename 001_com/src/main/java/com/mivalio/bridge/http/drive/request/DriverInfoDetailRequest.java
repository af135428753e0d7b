/*
 * Carries one did long to lj.u.p.getDriverDetailInfo, a different method from getDriverDetail.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 司机个人基本信息
 */
@KDDriveHttpAnnotation(method = "lj.u.p.getDriverDetailInfo" , version = "1.0.0")
public class DriverInfoDetailRequest {
    public long did;
}
