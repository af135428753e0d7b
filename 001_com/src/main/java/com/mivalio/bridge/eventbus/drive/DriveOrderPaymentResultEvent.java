/*
 * Holds one success flag, which stays false unless setSuccess writes true.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveOrderPaymentResultEvent {
    private boolean success;
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
