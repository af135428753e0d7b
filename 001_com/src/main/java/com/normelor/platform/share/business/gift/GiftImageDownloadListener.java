/*
 * Handles the outcome of a gift image download. On success it may build a
 * GiftManager.ShareDisplayDialog from the stored bean, the manager's activity and the downloaded
 * file, and keep it as the manager's pending share task. On failure it only logs.
 */
package com.normelor.platform.share.business.gift;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.response.ShareDisplayBean;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

class GiftImageDownloadListener implements ImageDownloader.OnImageDownloadListener {

    final GiftManager.GiftHttpHandler giftContext;
    private final ShareDisplayBean shareBean;

    GiftImageDownloadListener(GiftManager.GiftHttpHandler giftHttpHandler,
                              ShareDisplayBean shareDisplayBean) {
        this.giftContext = giftHttpHandler;
        this.shareBean = shareDisplayBean;
    }

    @Override
    public void onImageDownloadOk(String url, File file) {
        // The dialog is built only when the dialog listener permits gifts and no task is pending,
        // so a download finishing later never replaces an existing pending dialog.
        if (this.giftContext.manager.dialogListener.isGiftPermitted() && this.giftContext.manager.pendingShareTask == null) {
            this.giftContext.manager.pendingShareTask = this.giftContext.manager.new ShareDisplayDialog(this.shareBean, this.giftContext.manager.activity, file);
        }
    }

    @Override
    public void onImageDownloadErr(String url) {
        PLog.log(GiftManager.TAG, "onImageDownloadErr() method called!");
    }
}
