/*
 * Handles both buttons of a two-button dialog; the cancel button calls onCancel and closes the
 * dialog, while the confirm button calls onConfirm and leaves the dialog showing.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/* 显示两个按钮的对话框，按钮的操作分别为OnClickListener的两个回调，
* cancel按钮在点击了之后dialog消失
*
*/
public class AlertCancelDismissConfirmListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    private final Dialog dialog;

    public AlertCancelDismissConfirmListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_confirm_cancel:
                if (callback != null) {
                    callback.onCancel();
                    // The dismiss sits inside the null check, so with a null callback the cancel
                    // button leaves the dialog open.
                    dialog.dismiss();
                }
                break;
            case R.id.dialog_common_confirm_button:
                if (callback != null) {
                    // No dismiss follows here: after onConfirm the dialog is still showing.
                    callback.onConfirm();
                }
                break;
        }
    }

}
