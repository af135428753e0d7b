/*
 * Sends only pid to lj.c.p.k.getOverDueOrder, using the default drive transaction.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.c.p.k.getOverDueOrder", version = "1.0.0" )
public class DriveOverDueOrdersRequest {
	public long pid;
}
