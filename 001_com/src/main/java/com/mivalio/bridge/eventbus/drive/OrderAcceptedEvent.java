package com.mivalio.bridge.eventbus.drive;

/**
 * orderId5 is separate from the inherited orderId.
 */
public class OrderAcceptedEvent extends DriveOrderUpdateEvent {
    public long orderId5;
}
