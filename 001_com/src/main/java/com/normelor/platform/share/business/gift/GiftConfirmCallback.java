/*
 * Confirm listener for a gift share dialog that asks the dialog's GiftManager to request the share
 * configuration.
 */
package com.normelor.platform.share.business.gift;

import com.selnoren.taxi.passenger.utils.AlertDialogUtils;

class GiftConfirmCallback implements AlertDialogUtils.OnconfirmCallback {

    final GiftManager.ShareDisplayDialog giftContext;

    GiftConfirmCallback(GiftManager.ShareDisplayDialog shareDisplayDialog) {
        this.giftContext = shareDisplayDialog;
    }

    @Override
    public void onConfirm() {
        // Reaches the manager only through the stored dialog reference.
        this.giftContext.manager.requestShareConfiguration();
    }
}
