package com.mivalio.bridge.eventbus.drive;

/**
 * driverId is a separate field from the inherited orderId; setting one never updates the other.
 */
public class DriverArrivedEvent extends DriveOrderUpdateEvent {
    public long driverId;
    public double latitude;
    public double longitude;
}
