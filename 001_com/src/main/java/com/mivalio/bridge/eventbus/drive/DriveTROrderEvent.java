/*
 * Wraps a single Order in a public field that stays null until assigned.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.biz.drive.order.Order;

public class DriveTROrderEvent {
    public Order order;
}
