/*
 * Handles the two buttons of a confirm dialog, closing the dialog only on cancel and leaving it
 * open after confirm.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;

class DialogCancelOnlyDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    DialogCancelOnlyDismissListener(AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_confirm_cancel:
                // Dismissal sits inside the null check, so without a callback the cancel button
                // leaves the dialog showing.
                if(callback != null) {
                    callback.onCancel();
                    dialog.dismiss();
                }
                break;
            case R.id.dialog_common_confirm_button:
                if (callback != null) {
                    // The dialog is not dismissed here, so it stays visible unless the callback
                    // closes it.
                    callback.onConfirm();
                }
                break;
        }
    }
}
