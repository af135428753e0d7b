/*
 * Wraps an Order set at construction plus an action string that stays null until assigned.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.biz.drive.order.Order;

public class OrderUpdateEvent {
    public String action;
    public Order order;

    public OrderUpdateEvent(Order order) {
        this.order = order;
    }
}
