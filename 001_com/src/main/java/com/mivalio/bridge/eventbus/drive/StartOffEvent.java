package com.mivalio.bridge.eventbus.drive;

/**
 * driverId and the coordinates are separate from any inherited fields and default to 0.
 */
public class StartOffEvent extends DriveOrderUpdateEvent {
    public long driverId;
    public double longitude;
    public double latitude;
}
