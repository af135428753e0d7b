/*
 * Adds a timestamp and a latitude and longitude pair to the inherited order id.
 */
package com.mivalio.bridge.eventbus.drive;

/**
 * 我已到达终点，消息和事件。
 */
public class DestinationArrivedEvent extends DriveOrderUpdateEvent {

    public long timestamp;
    public double latitude;
    public double longitude;
}
