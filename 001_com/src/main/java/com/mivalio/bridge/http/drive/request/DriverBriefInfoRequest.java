/*
 * Sends a single did long to lj.u.p.getDriverBase with default drive settings.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 获取司机简要信息
 */
@KDDriveHttpAnnotation(method = "lj.u.p.getDriverBase" , version = "1.0.0")
public class DriverBriefInfoRequest {
    public long did;
}
