/*
 * Cancel-button handler for the cancelable dialog: each click dismisses the dialog and then calls
 * onCancel on the stored callback.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;

/**
 * 取消按钮dismiss的Listener
 */
public class CancelableCancelDismissListener implements View.OnClickListener {

    private final Dialog dialog;
    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    public CancelableCancelDismissListener(CancelableAlertDialogUtils utils, Dialog dialog, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so the dialog is already closed when onCancel
        // executes.
        dialog.dismiss();
        // Called without a null check, so the callback must be non-null.
        callback.onCancel();
    }

}
