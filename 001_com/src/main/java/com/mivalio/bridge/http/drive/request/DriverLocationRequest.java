/*
 * Location query for lj.o.d.loc with pid, oid and a time long.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

//乘客端向订单服务查询司机的最新位置信息
@KDDriveHttpAnnotation(method = "lj.o.d.loc", version = "1.0.0" )
public class DriverLocationRequest {
	public long time;
	public long pid;
	public long oid;
}
