/*
 * Carries a single warm-up switch flag, false by default, through a get-prefixed boolean getter.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveWarmUpEvent {

    private boolean warmUpSwitch;

    public boolean getWarmUpSwitch() {
        return warmUpSwitch;
    }

    public void setWarmUpSwitch(boolean warmUpSwitch) {
        this.warmUpSwitch = warmUpSwitch;
    }
}
