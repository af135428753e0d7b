/*
 * Relays a dialog's cancel event to onCancel of the stored confirm-or-cancel callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 默认后退执行cancel回调的Listener
 */
public class AlertCancelDialogListener implements DialogInterface.OnCancelListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    public AlertCancelDialogListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With a null callback the cancel event is silently ignored.
        if (callback != null) {
            callback.onCancel();
        }
    }

}
