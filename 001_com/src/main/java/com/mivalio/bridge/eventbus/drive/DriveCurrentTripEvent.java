/*
 * Wraps a CurrentTripOrder from the domain package, which stays null until setCurTripOrder stores
 * one.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.biz.domain.CurrentTripOrder;

public class DriveCurrentTripEvent{
    private CurrentTripOrder curTripOrder;

    public CurrentTripOrder getCurTripOrder() {
        return curTripOrder;
    }

    public void setCurTripOrder(CurrentTripOrder curTripOrder) {
        this.curTripOrder = curTripOrder;
    }
}
