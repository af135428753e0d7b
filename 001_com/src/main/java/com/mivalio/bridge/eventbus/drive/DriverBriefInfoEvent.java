/*
 * Wraps a Driver given at construction in a public, reassignable field.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.biz.drive.order.Driver;

public class DriverBriefInfoEvent {
    public Driver driver;

    public DriverBriefInfoEvent(Driver driver) {
        this.driver = driver;
    }
}
