package com.mivalio.bridge.eventbus.drive;

/**
 * orderId2 is a separate field from the inherited orderId; setting one never updates the other.
 */
public class DriverArrivedEvent extends DriveOrderUpdateEvent {
    public long orderId2;
    public double latitude;
    public double longitude;
}
