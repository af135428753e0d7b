/*
 * Sends primitive oid and pid to lj.o.p.getWaitInfo, unlike the boxed ids in DriveWaitFeeRequest.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.o.p.getWaitInfo" , version = "1.0.0" )
public class DriverWaitingFeeRequest {
	public long oid;
	public long pid;
}
