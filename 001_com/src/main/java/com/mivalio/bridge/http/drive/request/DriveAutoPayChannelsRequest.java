/*
 * Carries just a cityId to lj.p.p.getFastPayStatus with default drive settings.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.p.p.getFastPayStatus", version = "1.0.0")
public class DriveAutoPayChannelsRequest {
	public int cityId;

}
