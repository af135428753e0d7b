/*
 * Confirm-or-cancel callback for the sync error dialog. Confirming retries the card sync through
 * the manager, and cancelling reports onSyncFailed with the manager's amount when a listener is
 * set.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;

import com.selnoren.taxi.passenger.utils.AlertDialogUtils;

class SyncErrorCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {

    private final Activity activity;
    final DHFCreditCardSyncManager manager;

    SyncErrorCallback(DHFCreditCardSyncManager manager, Activity activity) {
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
            manager.listener.onSyncFailed(manager.amount);
        }
    }
}
