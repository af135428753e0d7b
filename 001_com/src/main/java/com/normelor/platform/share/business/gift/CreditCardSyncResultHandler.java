/*
 * Handles the reply to a card sync request. It closes the given progress dialog, then on code 0
 * with a typed response passes the sync result to the manager for payment. Any other reply makes
 * the manager show the sync error.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;

class CreditCardSyncResultHandler extends TaxiHandler {

    private final Activity activity;
    private final ProgressDialog progressDialog;
    final DHFCreditCardSyncManager manager;

    CreditCardSyncResultHandler(DHFCreditCardSyncManager manager, Context context, ProgressDialog progressDialog, Activity activity) {
        super(context);
        this.manager = manager;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public void handleResponse(int requestType, int code, String message, Object data) {
        // The dialog is optional, and a null one is skipped.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (code == 0 && null != data && data instanceof DHFCreditCardSyncResultResponse) {
            DHFCreditCardSyncResultResponse.CreditCardSyncResult result =
                    ((DHFCreditCardSyncResultResponse) data).getSyncResult();
            // A success reply with a null result does nothing further: neither payment nor the
            // error dialog follows.
            if (result != null) {
                DHFCreditCardSyncManager.accessDoPayment(manager, activity, result);
            }
        } else {
            DHFCreditCardSyncManager.accessShowSyncError(manager, activity);
        }

    }
}
