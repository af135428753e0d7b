/*
 * Single-button handler for a NewAlertDialogUtils dialog: an accepted click on the confirm button
 * runs onConfirm, and every accepted click dismisses the dialog.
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
public class NewAlertConfirmOnlyListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmCallback callback;
    private final Dialog dialog;

    public NewAlertConfirmOnlyListener(NewAlertDialogUtils utils, AlertDialogUtils.OnconfirmCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isRapidRepeat reports as repeats are ignored entirely, so neither
        // onConfirm nor dismiss runs for them.
        if (!Utils.isRapidRepeat()) {
            switch (v.getId()) {
                case R.id.dialog_common_confirm_button:
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    break;
            }
            // Runs after the switch for any accepted click, whether or not the callback is null.
            dialog.dismiss();
        }
    }

}
