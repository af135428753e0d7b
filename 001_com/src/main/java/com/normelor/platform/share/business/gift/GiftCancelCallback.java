/*
 * Cancel-click listener for a gift share dialog that only reports event code "TMn" through
 * GardeviaUploader.
 */
package com.normelor.platform.share.business.gift;

import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;

class GiftCancelCallback implements CancelableAlertDialogUtils.OnCancleClickListener {

    /**
     * Owning dialog, kept from construction but not read by onCancleClick.
     */
    final GiftManager.ShareDisplayDialog giftContext;

    GiftCancelCallback(GiftManager.ShareDisplayDialog shareDisplayDialog) {
        this.giftContext = shareDisplayDialog;
    }

    @Override
    public void onCancleClick() {
        GardeviaUploader.onEvent("TMn");
    }
}
