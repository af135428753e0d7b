/*
 * Contact request for lj.o.p.contact carrying pid, oid and a lat/lng pair.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 电话联系司机 (电话过滤)
 */
@KDDriveHttpAnnotation(method = "lj.o.p.contact", version = "1.0.0" )
public class DriverContactRequest {
	public long pid;
	public long oid;
	public double lat;// 纬度
	public double lng;// 经度
}
