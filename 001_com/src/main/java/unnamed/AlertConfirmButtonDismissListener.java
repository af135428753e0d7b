/*
 * Handles clicks on a single-button dialog: a click on the confirm button runs the callback's
 * onConfirm, and any click routed here dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 显示一个按钮，并且点击按钮之后消失dialog的实现
 */
public class AlertConfirmButtonDismissListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmCallback callback;
    private final Dialog dialog;

    public AlertConfirmButtonDismissListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button id triggers onConfirm; clicks from other views only dismiss.
        switch (v.getId()) {
            case R.id.dialog_common_confirm_button:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
        // Runs on every click, even with a null callback.
        dialog.dismiss();
    }

}
