/*
 * Holds the trip in progress as an int orderType plus one slot for each order kind: taxi, special
 * car and drive. Nothing here ties orderType to the slot that is filled or clears the other slots,
 * so callers choose which slot to read by orderType and cannot assume the other two are null.
 */
package com.mivalio.biz.domain;

import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.TaxiOrder;

public class CurrentTripOrder {
    private int orderType;

    private TaxiOrder taxiOrder;

    private SpecialCarOrder specialCarOrder;

    /*
     * 代驾当前订单
     */
    private DriveCurrentTripOrder driveCurrentTripOrder;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public TaxiOrder getTaxiOrder() {
        return taxiOrder;
    }

    public void setTaxiOrder(TaxiOrder taxiOrder) {
        this.taxiOrder = taxiOrder;
    }

    public SpecialCarOrder getSpecialCarOrder() {
        return specialCarOrder;
    }

    public void setSpecialCarOrder(SpecialCarOrder specialCarOrder) {
        this.specialCarOrder = specialCarOrder;
    }

    public void setDriveCurrentTripOrder(DriveCurrentTripOrder driveCurrentTripOrder) {
        this.driveCurrentTripOrder = driveCurrentTripOrder;
    }

    public DriveCurrentTripOrder getDriveCurrentTripOrder() {
        return driveCurrentTripOrder;
    }

}
