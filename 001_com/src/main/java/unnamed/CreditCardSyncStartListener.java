package unnamed;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * Starts a sync when confirmed, unless the manager has no sync listener set.
 */
public class CreditCardSyncStartListener implements AlertDialogUtils.OnconfirmCallback {

    final DHFCreditCardSyncManager manager;

    public CreditCardSyncStartListener(DHFCreditCardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        // The listener may be unset, so a press then does nothing.
        if(DHFCreditCardSyncManager.getSyncListener(this.manager) != null) {
            DHFCreditCardSyncManager.getSyncListener(this.manager).startSync();
        }

    }
}
