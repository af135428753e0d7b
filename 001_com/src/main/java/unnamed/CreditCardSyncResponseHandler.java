/*
 * Turns a credit-card sync response into a dialog on the stored activity: error code 0 shows the
 * success path, and any other code shows the failure path with the server's error text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;

public class CreditCardSyncResponseHandler extends TaxiHandler {

    final DHFCreditCardSyncManager manager;
    private final Activity activity;

    public CreditCardSyncResponseHandler(DHFCreditCardSyncManager manager, Context context, Activity activity) {
        super(context);
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void handleResponse(int requestCode, int errorCode, String errorString, Object object) {
        // The request code and the response object are not consulted; only errorCode decides.
        if(errorCode == 0) {
            DHFCreditCardSyncManager.accessShowPaymentSuccess(this.manager, this.activity);
        } else {
            DHFCreditCardSyncManager.accessShowPaymentFailure(this.manager, this.activity, errorString);
        }

    }
}
