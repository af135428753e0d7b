package com.mivalio.bridge.eventbus.drive;

/**
 * orderId4 is independent of the inherited orderId; both must be set if both are read.
 */
public class DriverCancelWaitingFeeEvent extends DriveOrderUpdateEvent {
    public long orderId4;
}
