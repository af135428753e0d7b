package com.mivalio.bridge.eventbus.drive;

/**
 * orderId6 is independent of the inherited orderId.
 */
public class PaymentEvent extends DriveOrderUpdateEvent {
    public long orderId6;
}
