/*
 * Holds one current trip order domain object, read and replaced through a plain getter and setter.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.biz.domain.CurrentTripOrder;

public class CurrentTripOrderEvent {
    private CurrentTripOrder currentTripOrder;

    public CurrentTripOrder getCurrentTripOrder() {
        return currentTripOrder;
    }

    public void setCurrentTripOrder(CurrentTripOrder currentTripOrder) {
        this.currentTripOrder = currentTripOrder;
    }
}
