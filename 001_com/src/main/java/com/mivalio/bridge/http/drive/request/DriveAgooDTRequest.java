/*
 * Single-field request for lj.u.c.recordDeviceToken; deviceToken stays null until the caller
 * assigns it.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 上传设备号
 */
@KDDriveHttpAnnotation(method = "lj.u.c.recordDeviceToken" , version = "1.0.0")
public class DriveAgooDTRequest {
    public String deviceToken;
}
