/*
 * Pay detail query for lj.o.getPayDetail, holding oid and pid.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.o.getPayDetail", version = "1.0.0")
public class DrivePayDetailRequest {

    public long oid;

    public long pid;

    /**
     * Prints pid under the label Pid, so log searches must match that capitalisation.
     */
    @Override
    public String toString() {
        return "DrivePayDetailRequest [oid=" + oid + ", Pid=" + pid + "]";
    }

}
