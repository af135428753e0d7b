package com.mivalio.bridge.eventbus.drive;

/**
 * driverId is separate from the inherited orderId, and reason is null until assigned.
 */
public class DriverCancelEvent extends DriveOrderUpdateEvent {
    public String reason;
    public long driverId;
}
