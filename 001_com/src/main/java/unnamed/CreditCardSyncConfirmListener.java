package unnamed;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * The manager's sync listener may be unset, so the confirm press does nothing then.
 */
public class CreditCardSyncConfirmListener implements AlertDialogUtils.OnconfirmCallback {

    final DHFCreditCardSyncManager manager;

    public CreditCardSyncConfirmListener(DHFCreditCardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        if(DHFCreditCardSyncManager.getSyncListener(this.manager) != null) {
            // Passes the manager's current card info at press time, not a value captured when the
            // listener was built.
            DHFCreditCardSyncManager.getSyncListener(this.manager).confirmSync(DHFCreditCardSyncManager.getCardInfo(this.manager));
        }

    }
}
