/*
 * Closes the dialog and then reports a cancel to the callback.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Dialog;
import android.view.View;

class DialogDismissCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    DialogDismissCancelListener(Dialog dialog, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // No null check here: the callback must be non-null, and it runs after dismiss.
        callback.onCancel();
    }
}
