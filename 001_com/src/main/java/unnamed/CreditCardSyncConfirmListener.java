package unnamed;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * Tells the manager's listener that the payment went through. The listener may be unset, so the
 * confirm press does nothing then.
 */
public class CreditCardSyncConfirmListener implements AlertDialogUtils.OnconfirmCallback {

    final DHFCreditCardSyncManager manager;

    public CreditCardSyncConfirmListener(DHFCreditCardSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        if(DHFCreditCardSyncManager.getListener(this.manager) != null) {
            // Passes the manager's amount at press time, not a value captured when the listener
            // was built.
            DHFCreditCardSyncManager.getListener(this.manager).onPaymentStarted(DHFCreditCardSyncManager.getAmount(this.manager));
        }

    }
}
