/*
 * Handles the reply to a credit-card sync request for a DHFCreditCardSyncManager. It closes the
 * progress dialog passed in at construction, then acts on the reply. A usable sync result goes to
 * accessDoPayment together with the activity. Failed or unexpected replies go to
 * accessShowSyncError.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;

public class CreditCardSyncResultHandler extends TaxiHandler {

    private final Activity activity;
    /**
     * May be null, in which case there is nothing to dismiss.
     */
    private final ProgressDialog progressDialog;
    final DHFCreditCardSyncManager manager;

    public CreditCardSyncResultHandler(DHFCreditCardSyncManager dhfcreditcardsyncmanager, Context context, ProgressDialog progressdialog, Activity activity) {
        super(context);
        manager = dhfcreditcardsyncmanager;
        progressDialog = progressdialog;
        this.activity = activity;
    }

    /**
     * A resultCode of 0 with a sync-result response passes that result to the manager. A null
     * result then does nothing, and any other case shows the sync error.
     */
    public void handleResponse(int requestCode, int resultCode, String errormsg, Object obj) {
        // The dialog is dismissed before any branch runs, so it closes on every outcome, including
        // the error path.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The instanceof test also requires the matching type, so resultCode 0 with some other
        // object type still ends in the error branch.
        if (resultCode == 0 && obj != null && obj instanceof DHFCreditCardSyncResultResponse) {
            DHFCreditCardSyncResultResponse resp = (DHFCreditCardSyncResultResponse) obj;
            DHFCreditCardSyncResultResponse.CreditCardSyncResult result = resp.getSyncResult();
            if (result != null) {
                DHFCreditCardSyncManager.accessDoPayment(manager, activity, result);
            }
        } else {
            DHFCreditCardSyncManager.accessShowSyncError(manager, activity);
        }
    }
}
