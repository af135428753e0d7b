package com.selnoren.taxi.passenger.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for the single button of a confirm-only dialog: the callback's onConfirm runs (a
 * null callback is tolerated), then the dialog is dismissed.
 */
class ConfirmOnlyClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmCallback callback;
    ConfirmOnlyClickListener(AlertDialogUtils.OnconfirmCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (callback != null)
            callback.onConfirm();
        dialog.dismiss();
    }
}
