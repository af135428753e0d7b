/*
 * Dialog callback for a DHFCreditCardSyncManager. Confirming passes the manager and activity to
 * accessSyncCreditCard. Cancelling reports onPaymentFailed with the manager's amount to the
 * manager's listener.
 */
package unnamed;

import android.app.Activity;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

public class CreditCardSyncDialogListener implements AlertDialogUtils.OnconfirmOrcancelCallback {

    private final Activity activity;
    final DHFCreditCardSyncManager manager;

    public CreditCardSyncDialogListener(DHFCreditCardSyncManager dhfcreditcardsyncmanager, Activity activity) {
        manager = dhfcreditcardsyncmanager;
        this.activity = activity;
    }

    public void onConfirm() {
        DHFCreditCardSyncManager.accessSyncCreditCard(manager, activity);
    }

    public void onCancel() {
        // With no listener set, cancelling does nothing; the listener is looked up again for the
        // call.
        if (DHFCreditCardSyncManager.getListener(manager) != null) {
            DHFCreditCardSyncManager.getListener(manager).onPaymentFailed(DHFCreditCardSyncManager.getAmount(manager));
        }
    }
}
