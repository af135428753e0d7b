/*
 * Routes the cancel and confirm buttons of the common confirm dialog to the matching callback
 * method, then closes the dialog.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;

class DialogConfirmCancelDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    DialogConfirmCancelDismissListener(AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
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
        // Runs after the switch, so any click closes the dialog, including a click with a null
        // callback or from an unrelated view.
        dialog.dismiss();
    }
}
