/*
 * Forwards a dialog's cancel event to the callback's onCancel, behaving exactly like
 * DialogCancelCallbackListener; a null callback turns the cancel into a no-op.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.DialogInterface;

class DialogCancelCallbackListenerDup implements DialogInterface.OnCancelListener {
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    DialogCancelCallbackListenerDup(AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(callback!=null)
            callback.onCancel();
    }
}
