/*
 * Inherits the public orderId of DriveOrderUpdateEvent. The driver flag, the fee and the cancel
 * time are all fixed when the event is built.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.adapter.DriveError;

public class CancelEvent extends DriveOrderUpdateEvent {
    /**
     * Unlike the final fields, this one is mutable and starts as null.
     */
    public DriveError driveError;
    public final boolean byDriver;
    public final double fee;
    public final long cancelTime;
    public CancelEvent(final boolean byDriver, final double fee, final long cancelTime) {
        this.byDriver = byDriver;
        this.fee = fee;
        this.cancelTime = cancelTime;
    }



}
