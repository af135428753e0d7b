package com.mivalio.bridge.eventbus.drive;

/**
 * orderId7 and the coordinates are separate from any inherited fields and default to 0.
 */
public class StartOffEvent extends DriveOrderUpdateEvent {
    public long orderId7;
    public double longitude;
    public double latitude;
}
