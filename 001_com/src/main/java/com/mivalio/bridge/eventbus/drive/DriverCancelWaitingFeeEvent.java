package com.mivalio.bridge.eventbus.drive;

/**
 * orderId4 is independent of the inherited orderId; the dispatcher sets both.
 */
public class DriverCancelWaitingFeeEvent extends DriveOrderUpdateEvent {
    public long orderId4;
}
