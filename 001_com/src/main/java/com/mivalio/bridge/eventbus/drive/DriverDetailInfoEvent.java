/*
 * Carries the Driver passed to its constructor in a public, mutable field.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.biz.drive.order.Driver;

public class DriverDetailInfoEvent {
    public Driver driver;

    public DriverDetailInfoEvent(Driver driver) {
        this.driver = driver;
    }
}
