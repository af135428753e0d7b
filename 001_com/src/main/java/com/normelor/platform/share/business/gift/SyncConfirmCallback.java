/*
 * Confirm-or-cancel callback for the sync prompt. Confirming starts the card sync on the manager
 * with the stored activity, and cancelling reports onSyncSkipped with the manager's amount when a
 * listener is set.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;

import com.selnoren.taxi.passenger.utils.AlertDialogUtils;

class SyncConfirmCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {

    private final Activity activity;
    final DHFCreditCardSyncManager manager;

    SyncConfirmCallback(DHFCreditCardSyncManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        manager.syncCreditCard(activity);
    }

    @Override
    public void onCancel() {
        if (manager.listener != null) {
            manager.listener.onSyncSkipped(manager.amount);
        }
    }
}
