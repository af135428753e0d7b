/*
 * Click listener for the web page's menu image. It calls onEntranceInvoke on its
 * GameWebToolCallback, which shows the tool dialog or finishes the activity.
 */
package com.didi.sdk.game.activity;

import android.view.View;

class GameWebMenuClickListener implements View.OnClickListener {

    final GameWebToolCallback toolCallback;

    GameWebMenuClickListener(GameWebToolCallback gameWebToolCallback) {
        this.toolCallback = gameWebToolCallback;
    }

    @Override
    public void onClick(View v) {
        this.toolCallback.onEntranceInvoke();
    }
}
