/*
 * Holds one smooth-move response for the driver position, passed in the constructor. There is no
 * no-argument constructor, but setDriverPosition can replace the value later.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.SmoothMoveResponse;

/**
 * 打车模块司机位置更新事件
 */
public class TaxiDriverPositionEvent {
    private SmoothMoveResponse driverPosition;

    public TaxiDriverPositionEvent(SmoothMoveResponse driverPosition) {
        this.driverPosition = driverPosition;
    }

    public SmoothMoveResponse getDriverPosition() {
        return driverPosition;
    }

    public void setDriverPosition(SmoothMoveResponse driverPosition) {
        this.driverPosition = driverPosition;
    }
}
