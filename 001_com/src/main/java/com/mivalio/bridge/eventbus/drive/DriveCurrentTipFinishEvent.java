/*
 * Holds one public order id, set by the only constructor.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveCurrentTipFinishEvent{

    public long orderId;

    public DriveCurrentTipFinishEvent (final long orderId){
        this.orderId = orderId;
    }

}
