package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 预估价: the estimated fee of a drive from the start to the end point (Gaode coordinates).
 */
@KDDriveHttpAnnotation(method = "lj.o.p.prePrice", version = "1.0.0")
public class DrivePrePriceRequest {
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
}
