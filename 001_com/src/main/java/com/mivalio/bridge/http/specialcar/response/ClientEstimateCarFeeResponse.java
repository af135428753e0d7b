/*
 * Extends ResponseBean with an EstimateCarFeeResponse result; the result reference stays null
 * until setResult stores one.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientEstimateCarFeeResponse extends ResponseBean{

    private EstimateCarFeeResponse result;

    public EstimateCarFeeResponse getResult() {
        return result;
    }

    public void setResult(EstimateCarFeeResponse result) {
        this.result = result;
    }
}
