/*
 * Dialog button listener that calls cancel on the owning GameInfoActivity's mDialogHelper,
 * whichever button was pressed.
 */
package com.didi.sdk.game.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    private final GameInfoActivity activity;

    CancelDialogListener(GameInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mDialogHelper.cancel();
    }
}
