/*
 * Single-button handler for a NewAlertDialogUtils dialog that calls onConfirm for the confirm
 * button and then dismisses, ignoring clicks flagged by Utils.isRapidRepeat.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

/**
 * 一个按钮点击之后dismiss的Listener
 */
public class NewAlertConfirmSimpleListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmCallback callback;
    private final Dialog dialog;

    public NewAlertConfirmSimpleListener(NewAlertDialogUtils utils, AlertDialogUtils.OnconfirmCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat skips the callback and the dismissal; the dialog stays open for that
        // click.
        if (!Utils.isRapidRepeat()) {
            switch (v.getId()) {
                case R.id.dialog_common_confirm_button:
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    break;
            }
            // Reached for each accepted click, including views other than the confirm button and a
            // null callback.
            dialog.dismiss();
        }
    }

}
