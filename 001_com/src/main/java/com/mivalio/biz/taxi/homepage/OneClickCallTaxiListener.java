/*
 * Forwards each one-click taxi response, including null, to OneKeyTaxiManager for caching; request
 * errors are dropped.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.OneClickCallTaxiResponse;

/**
 * 一键叫车回调
 *
 */
class OneClickCallTaxiListener implements KDHttpManager.KDHttpListener<OneClickCallTaxiResponse> {


    @Override
    public void onResult(OneClickCallTaxiResponse result) {
        // Null and failed responses are filtered inside the manager.
        OneKeyTaxiManager.cacheOneClickResponse(result);
    }

    @Override
    public void onError(int code) {
    }
}
