/*
 * Handles the reply to a card binding status query: it hides the progress dialog, and when the
 * reply carries binding status 1 it asks the manager to show the sync prompt with the card number.
 * Every other outcome reports onPaymentFailed to the manager's listener, passing the manager's
 * amount. The listener and amount are read through static accessors on the manager, not through
 * its fields.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;
import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;

class CreditCardBindingStatusHandler extends TaxiHandler {

    private final Activity activity;
    final DHFCreditCardSyncManager manager;

    CreditCardBindingStatusHandler(DHFCreditCardSyncManager manager, Context context, Activity activity) {
        super(context);
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void handleResponse(int requestType, int code, String message, Object data) {
        // Runs first so the dialog closes on every path, success or failure.
        hideProgressDialog();

        // Skip stays true on a non-zero code, a finishing activity, data of another type, or a
        // status other than 1. onPaymentFailed is then reported with the amount.
        boolean skip = true;
        if (code == 0) {
            // The finishing check keeps the prompt off an activity that is going away.
            if (!activity.isFinishing() && null != data && data instanceof DHFCreditCardBindigStatusResponse) {
                DHFCreditCardBindigStatusResponse.CreditCardBindingStatus bean =
                        ((DHFCreditCardBindigStatusResponse) data).getBindingStatusBean();

                if (bean != null && bean.getBindingStatus() == 1) {
                    DHFCreditCardSyncManager.accessShowSyncPrompt(manager, activity, bean.getCardNumber());

                    skip = false;
                }
            }
        }

        if (skip) {
            if (DHFCreditCardSyncManager.getListener(manager) != null) {
                DHFCreditCardSyncManager.getListener(manager).onPaymentFailed(DHFCreditCardSyncManager.getAmount(manager));
            }
        }
    }
}
