/*
 * Abstract ResponseHandler subclass that stores a public, mutable game id given at construction.
 */
package com.didi.sdk.game.download;

import unnamed.ResponseHandler;

public abstract class DownloadCallback extends ResponseHandler {
    public String gameId;
    public DownloadCallback(String gameId) {
        this.gameId = gameId;
    }
}
