/*
 * Banner query parameters for lj.m.ad.info.banner; needAuth is set to true explicitly, which
 * matches the annotation default.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.m.ad.info.banner", version = "1.0.0", needAuth = true)
public class DriveAdvMessageFlowRequest {
	public int aidType;
	public int bizType;// 产品垂直类型
	public int cityId;
	public long pid;
	public long orderId;
}
