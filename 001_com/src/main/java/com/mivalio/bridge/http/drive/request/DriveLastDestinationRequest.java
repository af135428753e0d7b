package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * The destination of the passenger's last drive order.
 */
@KDDriveHttpAnnotation(method = "lj.o.p.lastDestination", version = "1.0.0")
public class DriveLastDestinationRequest {
    public long pid;
}
