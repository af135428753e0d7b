package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Asks for the drive settings (invoice amounts, polling interval, wait timeout, auto-pay popup
 * rate) of the passenger's city.
 */
@KDDriveHttpAnnotation(method = "lj.c.p.k.getGlobalConfig", version = "1.0.0")
public class DriveGlobalConfigRequest {
    public long pid;
    public int cityId;
}
