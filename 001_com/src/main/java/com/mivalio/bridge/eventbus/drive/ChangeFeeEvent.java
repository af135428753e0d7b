/*
 * Holds one order id, which is zero until setOrderId stores a value.
 */
package com.mivalio.bridge.eventbus.drive;

public class ChangeFeeEvent {

    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(final long orderId) {
        this.orderId = orderId;
    }

}
