/*
 * Holds a single success flag, which stays false until setIsSuccess writes it.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveHotTagRefreshedEvent{
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }
}
