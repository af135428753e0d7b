/*
 * Holds an order id, a driver count and a message as plain public fields.
 */
package com.mivalio.bridge.eventbus.drive;

public class AcceptedDriverCountEvent {

    public long orderId;
    public int driverCount;
    public String message;

}
