/*
 * Click listener for the error view that retries the page. It goes back in the web view's history
 * when it can, otherwise reloads, and then hides the error view.
 */
package com.didi.sdk.game.activity;

import android.view.View;

class GameWebReloadClickListener implements View.OnClickListener {

    /**
     * Starts at zero, so the first tap always passes the three-second check.
     */
    private long lastClickTime = 0;

    final GameWebActivity activity;

    GameWebReloadClickListener(GameWebActivity gameWebActivity) {
        this.activity = gameWebActivity;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // ignore repeated taps within three seconds
        if (currentTime - this.lastClickTime > 3000) {
            if (this.activity.mCommonWebView.canGoBack()) {
                this.activity.mCommonWebView.goBack();
            } else {
                this.activity.mCommonWebView.reload();
            }
            this.activity.mViewError.setVisibility(View.GONE);
            this.lastClickTime = currentTime;
        }
    }
}
