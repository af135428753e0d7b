/*
 * Dialog cancel listener tied to a GameWebActivity; its onCancel does nothing, so cancelling has
 * no extra effect.
 */
package com.didi.sdk.game.activity;

import android.content.DialogInterface;

class GameWebDialogCancelListener implements DialogInterface.OnCancelListener {

    final GameWebActivity activity;

    GameWebDialogCancelListener(GameWebActivity gameWebActivity) {
        this.activity = gameWebActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
