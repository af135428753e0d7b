/*
 * Click listener that finishes the GameWebActivity it holds on any tap, whichever view sent the
 * click.
 */
package com.didi.sdk.game.activity;

import android.view.View;

class GameWebCloseClickListener implements View.OnClickListener {

    final GameWebActivity activity;

    GameWebCloseClickListener(GameWebActivity gameWebActivity) {
        this.activity = gameWebActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
