/*
 * Ad popup query sent with needAuth false; province and city start as empty strings rather than
 * null.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 广告接口设置参数
 */
@KDDriveHttpAnnotation(method = "lj.i.homeAdPopups", version = "1.0.0" ,needAuth = false)
public class DriveAdvertRequest {
    public int bizType;
    public String province = "";
    public String city = "";
}
