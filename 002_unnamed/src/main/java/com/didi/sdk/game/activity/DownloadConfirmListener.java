/*
 * Confirm-button handler that asks the activity's download manager to delete its current
 * downloadItem. It passes a DownloadCallbackImpl so the result comes back to the same activity.
 */
package com.didi.sdk.game.activity;

import android.content.DialogInterface;

import unnamed.DownloadException;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final GameInfoActivity activity;

    DownloadConfirmListener(GameInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.downloadManager.deleteDownloadItem(activity.downloadItem, new DownloadCallbackImpl(this));
        } catch (DownloadException e) {
            e.printStackTrace();
        }
    }
}
