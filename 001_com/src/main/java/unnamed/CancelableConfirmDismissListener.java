/*
 * Confirm-button handler for the cancelable dialog: each click dismisses the dialog and then calls
 * onConfirm on the stored callback.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;

/**
 * 确定按钮dismiss的Listener
 */
public class CancelableConfirmDismissListener implements View.OnClickListener {

    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    public CancelableConfirmDismissListener(CancelableAlertDialogUtils utils, Dialog dialog, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before onConfirm runs.
        dialog.dismiss();
        // Called without a null check, so the callback must be non-null.
        callback.onConfirm();
    }

}
