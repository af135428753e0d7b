/*
 * Handles the reply to a credit-card binding-status request for a DHFCreditCardSyncManager. It
 * hides the progress dialog first. If the call succeeded, the activity is not finishing and the
 * card has binding status 1, the manager shows its sync prompt with the card number. Every other
 * outcome reports onPaymentFailed with the manager's amount to the manager's listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;

public class CreditCardBindingHandler extends TaxiHandler {

    private final Activity activity;
    final DHFCreditCardSyncManager manager;

    public CreditCardBindingHandler(DHFCreditCardSyncManager dhfcreditcardsyncmanager, Context context, Activity activity) {
        super(context);
        manager = dhfcreditcardsyncmanager;
        this.activity = activity;
    }

    @Override
    public void handleResponse(int requestCode, int resultCode, String errormsg, Object obj) {
        hideProgressDialog();

        // A finishing activity is handled like a failed request, so no prompt is opened on a
        // closing screen.
        if (resultCode == 0 && !activity.isFinishing()) {
            if (obj != null && obj instanceof DHFCreditCardBindigStatusResponse) {
                DHFCreditCardBindigStatusResponse resp = (DHFCreditCardBindigStatusResponse) obj;
                final DHFCreditCardBindigStatusResponse.CreditCardBindingStatus status = resp.getBindingStatusBean();
                if (status != null && status.getBindingStatus() == 1/*已经绑定*/) {
                    DHFCreditCardSyncManager.accessShowSyncPrompt(manager, activity, status.getCardNumber());
                    // Returning here keeps the failure callback below from also running.
                    return;
                }
            }
        }

        // 不同步信用卡
        if (DHFCreditCardSyncManager.getListener(manager) != null) {
            DHFCreditCardSyncManager.getListener(manager).onPaymentFailed(DHFCreditCardSyncManager.getAmount(manager));
        }
    }

}
