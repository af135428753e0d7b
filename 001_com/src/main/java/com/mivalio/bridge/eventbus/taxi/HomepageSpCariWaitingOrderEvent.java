/*
 * Wraps one stored special-car order record, null until setSpecialCarOrder is called, with no
 * other state.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.db.greengen.SpecialCarOrder;

public class HomepageSpCariWaitingOrderEvent {

    private SpecialCarOrder specialCarOrder;

    public SpecialCarOrder getSpecialCarOrder() {
        return specialCarOrder;
    }

    public void setSpecialCarOrder(SpecialCarOrder specialCarOrder) {
        this.specialCarOrder = specialCarOrder;
    }
}
