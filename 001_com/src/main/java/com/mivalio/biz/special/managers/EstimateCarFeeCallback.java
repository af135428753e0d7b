/*
 * Receives fee-estimate responses from KDHttpManager but does nothing with them, because both
 * onResult and onError have empty bodies.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.response.EstimateCarFeeResponse;

class EstimateCarFeeCallback implements KDHttpManager.KDHttpListener<EstimateCarFeeResponse> {
    @Override
    public void onResult(EstimateCarFeeResponse response) {
    }

    @Override
    public void onError(int statusCode) {
    }
}
