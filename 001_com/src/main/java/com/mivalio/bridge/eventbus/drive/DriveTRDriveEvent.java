/*
 * Holds a list of DriveTR order entries and an int status for a receiver; both start as null and 0
 * until their setters run.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveTRResponse;

import java.util.List;

public class DriveTRDriveEvent {
    /**
     * Package-private, so code in the same package can assign it without going through
     * setOrderBeans.
     */
    List<DriveTRResponse.DriveTRInfo> orderBeans;
    private int status;

    public List<DriveTRResponse.DriveTRInfo> getOrderBeans() {
        return orderBeans;
    }

    public void setOrderBeans(List<DriveTRResponse.DriveTRInfo> orderBeans) {
        this.orderBeans = orderBeans;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
