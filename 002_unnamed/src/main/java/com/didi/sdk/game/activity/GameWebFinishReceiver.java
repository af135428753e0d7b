/*
 * Broadcast receiver that finishes its GameWebActivity for every intent it receives, without
 * reading the intent's action or extras.
 */
package com.didi.sdk.game.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GameWebFinishReceiver extends BroadcastReceiver {

    final GameWebActivity activity;

    GameWebFinishReceiver(GameWebActivity gameWebActivity) {
        this.activity = gameWebActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
