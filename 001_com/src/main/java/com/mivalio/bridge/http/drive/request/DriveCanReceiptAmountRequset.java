package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * How much of the passenger's paid fares can still be invoiced.
 */
@KDDriveHttpAnnotation(method = "lj.p.u.canReceiptAmount", version = "1.0.0")
public class DriveCanReceiptAmountRequset {
    private long pid;

    public void setPid(long pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return "DriveCanReceiptAmountRequset [pid=" + pid + "]";
    }
}
