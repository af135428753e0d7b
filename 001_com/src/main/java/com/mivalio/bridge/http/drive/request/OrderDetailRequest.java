/*
 * Single oid parameter for lj.o.detail, version 1.0.0.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.o.detail", version = "1.0.0")
public class OrderDetailRequest {
	public long oid;
}
