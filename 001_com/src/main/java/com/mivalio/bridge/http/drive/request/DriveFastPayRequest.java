/*
 * Only the oid long goes to lj.p.p.queryFastPayStatus.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.p.p.queryFastPayStatus", version = "1.0.0")
public class DriveFastPayRequest {
    public long oid;
}
