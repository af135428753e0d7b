/*
 * Confirm callback that forwards onDialogConfirmed to the manager's listener and does nothing when
 * no listener is set. Unlike the payment callbacks, it passes no amount.
 */
package com.normelor.platform.share.business.gift;

import com.selnoren.taxi.passenger.utils.AlertDialogUtils;

class SyncFinishedCallback implements AlertDialogUtils.OnconfirmCallback {

    final DHFCreditCardSyncManager manager;

    SyncFinishedCallback(DHFCreditCardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        if (manager.listener != null) {
            manager.listener.onDialogConfirmed();
        }
    }
}
