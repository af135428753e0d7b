package com.mivalio.bridge.eventbus.drive;

/**
 * driverId is separate from the inherited orderId.
 */
public class OrderAcceptedEvent extends DriveOrderUpdateEvent {
    public long driverId;
}
