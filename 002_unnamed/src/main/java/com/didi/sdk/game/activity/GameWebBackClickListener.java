/*
 * Click listener that calls goBack on its GameWebActivity, whichever view was clicked.
 */
package com.didi.sdk.game.activity;

import android.view.View;

class GameWebBackClickListener implements View.OnClickListener {

    final GameWebActivity activity;

    GameWebBackClickListener(GameWebActivity gameWebActivity) {
        this.activity = gameWebActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goBack();
    }
}
