/*
 * Carries an EstimateCarFeeResponse from the bridge package as the result of a ResponseBean.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;

/**
 * 预估车费响应
 */
public class ClientEstimateCarFeeResponse extends ResponseBean {
    /**
     * Has no initializer, so the result is null until setResult is called.
     */
    private EstimateCarFeeResponse result;

    public EstimateCarFeeResponse getResult() {
        return result;
    }

    public void setResult(EstimateCarFeeResponse result) {
        this.result = result;
    }
}
