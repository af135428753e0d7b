package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Logs the passenger in to the drive gateway with the passenger account's mobile number and
 * login token, at the given Gaode coordinates. Sent before any drive token exists, so needAuth is
 * false.
 */
@KDDriveHttpAnnotation(method = "lj.u.p.login", version = "1.0.0", needAuth = false)
public class DriveLoginRequest {
    public String mob;
    public String ticket;
    public double lat;
    public double lng;
}
