package com.mivalio.bridge.eventbus.drive;

/**
 * driverId is independent of the inherited orderId.
 */
public class PaymentEvent extends DriveOrderUpdateEvent {
    public long driverId;
}
