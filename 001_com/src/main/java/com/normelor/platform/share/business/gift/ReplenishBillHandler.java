/*
 * Handles the reply to the bill replenish request: code 0 leads to the manager's success dialog,
 * and any other code leads to the failure dialog with the server's message.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;
import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;

class ReplenishBillHandler extends TaxiHandler {

    private final Activity activity;
    final DHFCreditCardSyncManager manager;

    ReplenishBillHandler(DHFCreditCardSyncManager manager, Context context, Activity activity) {
        super(context);
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void handleResponse(int requestType, int code, String message, Object data) {
        // The data argument is never read; only the code decides the outcome.
        if (code == 0) {
            manager.showPaymentSuccessDialog(activity);
        } else {
            manager.showPaymentFailureDialog(activity, message);
        }
    }
}
