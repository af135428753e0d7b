/*
 * Gives its subclasses a shared public order id, which is zero by default.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriveOrderUpdateEvent {
    public long orderId;
}
