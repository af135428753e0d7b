/*
 * Final holder for the result of placing a text taxi order: order id, success flag, error message,
 * and the start and destination addresses. The two-argument constructor fills only orderId and
 * success. The error message and both addresses stay null until their setters run.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.db.greengen.FavoriateAddress;

public final class TaxiTextOrderDistributionEvent {

    private String orderId;
    private boolean success;
    private String errorMsg;
    /**
     * Start and destination share the FavoriateAddress type and are set independently, so either
     * one may be null.
     */
    private FavoriateAddress outsetEntry;
    private FavoriateAddress destinationEntry;

    /**
     * Leaves success false and every reference null.
     */
    public TaxiTextOrderDistributionEvent() {
    }

    public TaxiTextOrderDistributionEvent(String orderId, boolean success) {
        this.orderId = orderId;
        this.success = success;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public FavoriateAddress getOutsetEntry() {
        return outsetEntry;
    }

    public void setOutsetEntry(FavoriateAddress outsetEntry) {
        this.outsetEntry = outsetEntry;
    }

    public FavoriateAddress getDestinationEntry() {
        return destinationEntry;
    }

    public void setDestinationEntry(FavoriateAddress destinationEntry) {
        this.destinationEntry = destinationEntry;
    }
}
