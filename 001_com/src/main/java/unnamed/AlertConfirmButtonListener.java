/*
 * Handles clicks on a single-button dialog, calling onConfirm for the confirm button and then
 * closing the dialog for any click that reaches it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 显示一个按钮，并且点击按钮之后消失dialog的实现
 */
public class AlertConfirmButtonListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmCallback callback;
    private final Dialog dialog;

    public AlertConfirmButtonListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Views other than the confirm button skip the callback.
        switch (v.getId()) {
            case R.id.dialog_common_confirm_button:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
        // Dismissal follows the callback and does not depend on it being non-null.
        dialog.dismiss();
    }

}
