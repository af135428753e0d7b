/*
 * Handles clicks for a two-button dialog: the cancel button runs the callback's onCancel, the
 * confirm button runs onConfirm, and the dialog is dismissed after either one.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 显示两个按钮，并且点击按钮之后消失dialog的实现
 *
 */
public class AlertCancelConfirmDismissCopyListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;
    private final Dialog dialog;

    public AlertCancelConfirmDismissCopyListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The view id picks the callback method, so one instance can serve both buttons; any other
        // id runs no callback.
        switch (v.getId()) {
            case R.id.dialog_common_confirm_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.dialog_common_confirm_button:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
        // Runs after the callback, so the callback still sees the dialog showing; it also runs
        // when the callback is null or the id matches neither button.
        dialog.dismiss();
    }

}
