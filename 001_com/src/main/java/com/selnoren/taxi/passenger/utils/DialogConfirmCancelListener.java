/*
 * Routes the cancel and confirm buttons to the matching callback method and then dismisses the
 * dialog.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;

class DialogConfirmCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    DialogConfirmCancelListener(AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_confirm_cancel:
                if (callback != null)
                    callback.onCancel();
                break;
            case R.id.dialog_common_confirm_button:
                if (callback != null)
                    callback.onConfirm();
                break;
        }
        // Dismissal follows the switch, so the dialog closes for every click, with or without a
        // callback.
        dialog.dismiss();
    }
}
