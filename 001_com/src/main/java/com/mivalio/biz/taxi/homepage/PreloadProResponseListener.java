/*
 * Turns every preload response, null included, into a PreloadProEvent and registers it on
 * EventManager's default instance. Request errors are ignored, so subscribers get no event when a
 * request fails.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.PreloadProEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.PreloadProResponse;

class PreloadProResponseListener implements KDHttpManager.KDHttpListener<PreloadProResponse> {
    @Override
    public void onResult(PreloadProResponse preloadProResponse) {
        PreloadProEvent preloadProEvent = new PreloadProEvent();
        preloadProEvent.setPreloadProResponse(preloadProResponse);
        EventManager.getDefault().register(preloadProEvent);
    }

    @Override
    public void onError(int code) {

    }
}
