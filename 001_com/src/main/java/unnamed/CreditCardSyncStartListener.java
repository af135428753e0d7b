package unnamed;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * After a failed payment, hands the amount back to the manager's listener when confirmed, unless
 * no listener is set.
 */
public class CreditCardSyncStartListener implements AlertDialogUtils.OnconfirmCallback {

    final DHFCreditCardSyncManager manager;

    public CreditCardSyncStartListener(DHFCreditCardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        // The listener may be unset, so a press then does nothing.
        if(DHFCreditCardSyncManager.getListener(this.manager) != null) {
            DHFCreditCardSyncManager.getListener(this.manager).onPaymentFailed(DHFCreditCardSyncManager.getAmount(this.manager));
        }

    }
}
