/*
 * Receives the result of the download deletion started by DownloadConfirmListener and reports it
 * on that listener's GameInfoActivity. On error it shows the message and redraws with the
 * unchanged item; on success it shows the message, clears downloadItem and redraws.
 */
package com.didi.sdk.game.activity;

import android.widget.Toast;

import unnamed.LogUtil;
import com.didi.sdk.game.download.DownloadManager2;

class DownloadCallbackImpl implements DownloadManager2.OperationCallback {
    DownloadConfirmListener parent;

    DownloadCallbackImpl(DownloadConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int errorCode, String msg) {
        Toast.makeText(parent.activity.instance, msg, Toast.LENGTH_SHORT).show();
        parent.activity.refreshView(parent.activity.downloadItem);
    }

    @Override
    public void onSuccess(String message) {
        LogUtil.debug("----->GameInfoActivity removeDownload");
        Toast.makeText(parent.activity.instance, message, Toast.LENGTH_SHORT).show();
        // Clearing the field first means refreshView receives null.
        parent.activity.downloadItem = null;
        parent.activity.refreshView(parent.activity.downloadItem);
    }
}
