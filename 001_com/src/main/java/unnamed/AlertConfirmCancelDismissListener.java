/*
 * Handles the confirm and cancel buttons of a two-button dialog, calling onConfirm or onCancel and
 * then dismissing, but drops clicks that Utils.isRapidRepeat reports as repeats.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 显示两个按钮，并且点击按钮之后消失dialog的实现
 *
 */
public class AlertConfirmCancelDismissListener implements View.OnClickListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;
    private final Dialog dialog;

    public AlertConfirmCancelDismissListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When the click counts as a rapid repeat the whole click is ignored: neither callback nor
        // dismiss runs.
        if (!Utils.isRapidRepeat()) {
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
            // Dismissal sits inside the guard and runs after the chosen callback, also for a null
            // callback.
            dialog.dismiss();
        }
    }

}
