/*
 * Handles the confirm and cancel buttons of a NewAlertDialogUtils dialog, running onConfirm or
 * onCancel and then dismissing; clicks that Utils.isRapidRepeat flags as repeats are dropped.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

/**
 * 两个按钮点击之后dismiss的Listener
 */
public class NewAlertConfirmCancelListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;
    private final Dialog dialog;

    public NewAlertConfirmCancelListener(NewAlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A click flagged as a rapid repeat does nothing at all, not even dismiss.
        if (!Utils.isRapidRepeat()) {
            // The view id picks the callback method; an unmatched id skips the callbacks but still
            // dismisses.
            switch (v.getId()) {
                case R.id.dialog_common_confirm_button:
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    break;
                case R.id.dialog_common_confirm_cancel:
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
            }
            // Inside the guard and after the switch, so every accepted click closes the dialog,
            // even with a null callback.
            dialog.dismiss();
        }
    }

}
