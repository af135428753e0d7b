/*
 * Single orderId parameter for lj.o.p.cancelReasons, under default drive settings.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.o.p.cancelReasons", version = "1.0.0")
public class DriveCancelReasonRequest {
	public long orderId;
}
