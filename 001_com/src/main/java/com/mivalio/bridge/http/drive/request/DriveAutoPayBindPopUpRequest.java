/*
 * Holds only a cityId for lj.p.p.fastPayGeneralize and uses the default drive transaction and
 * authentication.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.p.p.fastPayGeneralize", version = "1.0.0")
public class DriveAutoPayBindPopUpRequest {
	public int cityId;
}
