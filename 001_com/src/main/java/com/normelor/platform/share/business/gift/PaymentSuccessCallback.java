/*
 * Confirm callback that hands the manager's amount to the listener's onPaymentConfirmed, and does
 * nothing when no listener is set.
 */
package com.normelor.platform.share.business.gift;

import com.selnoren.taxi.passenger.utils.AlertDialogUtils;

class PaymentSuccessCallback implements AlertDialogUtils.OnconfirmCallback {

    final DHFCreditCardSyncManager manager;

    PaymentSuccessCallback(DHFCreditCardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        if (manager.listener != null) {
            manager.listener.onPaymentConfirmed(manager.amount);
        }
    }
}
