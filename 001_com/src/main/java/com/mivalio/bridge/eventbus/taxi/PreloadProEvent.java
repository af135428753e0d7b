/*
 * Wraps one preload response object that stays null until setPreloadProResponse is called. The
 * class holds no other state.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.PreloadProResponse;

public class PreloadProEvent {

    private PreloadProResponse preloadProResponse;

    public PreloadProResponse getPreloadProResponse() {
        return preloadProResponse;
    }

    public void setPreloadProResponse(PreloadProResponse preloadProResponse) {
        this.preloadProResponse = preloadProResponse;
    }
}
