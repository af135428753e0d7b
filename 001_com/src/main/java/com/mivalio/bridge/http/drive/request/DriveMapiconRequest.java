/*
 * Icon query for lj.i.queryUserIcon, sent without auth; userType and bizType default to 1 and
 * cityId to 0.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 获取用户(乘客 或者 司机)在地图上的头像和动画
 */

@KDDriveHttpAnnotation(method = "lj.i.queryUserIcon", version = "1.0.0" ,needAuth = false)
public class DriveMapiconRequest {
	public int userType = 1; // 默认是1
	public int bizType = 1;// 产品垂直类型
	public int cityId;
}
