/*
 * Final holder that pairs an estimated-fee response with a success flag, both set independently
 * through setters.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.ClientEstimateCarFeeResponse;

public final class SpecialCarProductEvent {

    private ClientEstimateCarFeeResponse productInfo;
    private boolean success;

    /**
     * Returns null until setmProductInfo has been called.
     */
    public ClientEstimateCarFeeResponse getmProductInfo() {
        return productInfo;
    }

    public void setmProductInfo(ClientEstimateCarFeeResponse productInfo) {
        this.productInfo = productInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
