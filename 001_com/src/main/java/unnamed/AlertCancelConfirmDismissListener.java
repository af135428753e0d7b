/*
 * Routes clicks from the cancel and confirm buttons of a dialog to onCancel or onConfirm of one
 * shared callback, then dismisses the dialog.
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
public class AlertCancelConfirmDismissListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;
    private final Dialog dialog;

    public AlertCancelConfirmDismissListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id selects the callback method; views with other ids fall through
        // without any callback call.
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
        // Reached for every click, including one with a null callback, so each click closes the
        // dialog.
        dialog.dismiss();
    }

}
