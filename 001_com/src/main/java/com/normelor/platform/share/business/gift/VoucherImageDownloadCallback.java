/*
 * Builds the voucher dialog once its image has downloaded. If the manager's activity is still
 * alive, a VoucherDistributeDialog for the file and voucher becomes the manager's pending dialog.
 * It runs at once only when the manager's pendingShow flag is already set.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;

import com.selnoren.taxi.passenger.response.RecommendVoucherResponse;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

class VoucherImageDownloadCallback implements ImageDownloader.OnImageDownloadListener {

    private final RecommendVoucherResponse.RecommendVoucher voucher;
    final ExchangeVoucherManager manager;

    VoucherImageDownloadCallback(ExchangeVoucherManager manager, RecommendVoucherResponse.RecommendVoucher voucher) {
        this.manager = manager;
        this.voucher = voucher;
    }

    @Override
    public void onImageDownloadOk(String url, File imageFile) {
        // A null or finishing activity leaves the pending dialog unchanged.
        Activity activity = manager.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            manager.pendingDialog = manager.new VoucherDistributeDialog(activity, imageFile, voucher);

            if (manager.pendingShow) {
                manager.pendingDialog.run();
            }
        }
    }

    @Override
    public void onImageDownloadErr(String url) {

    }
}
