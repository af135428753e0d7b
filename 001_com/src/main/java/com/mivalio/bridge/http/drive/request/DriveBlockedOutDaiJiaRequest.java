/*
 * Sends pid, a lat/lng pair and an integer action code to lj.m.v.bo.blockedOutDaiJ.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.m.v.bo.blockedOutDaiJ", version = "1.0.0")
public class DriveBlockedOutDaiJiaRequest {
	public long pid;
	public double lat;
	public double lng;
	public int action;
}
