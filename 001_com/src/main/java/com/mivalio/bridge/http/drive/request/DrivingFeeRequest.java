/*
 * Queries lj.o.p.getDrivingInfo with oid and did longs under default drive settings.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.o.p.getDrivingInfo" , version = "1.0.0" )
public class DrivingFeeRequest {
    public long oid;
    public long did;
}
