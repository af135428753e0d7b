/*
 * Runnable posted after a share. It calls the page's JavaScript function named by callbackName
 * through the game center activity's javascriptBridge, passing null as the argument.
 */
package com.didi.sdk.game.activity;

class GameShareCallbackRunnable implements Runnable {

    final GameShareViewCallback shareViewCallback;

    private final String callbackName;

    GameShareCallbackRunnable(GameShareViewCallback gameShareViewCallback, String callback) {
        this.shareViewCallback = gameShareViewCallback;
        this.callbackName = callback;
    }

    @Override
    public void run() {
        this.shareViewCallback.shareHandler.gameCenterActivity.javascriptBridge.callH5Method(this.callbackName, null);
    }
}
