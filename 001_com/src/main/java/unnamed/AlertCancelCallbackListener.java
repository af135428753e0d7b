/*
 * Forwards a dialog's cancel event to onCancel of the confirm-or-cancel callback given at
 * construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * 后退执行cancel回调的Listener
 */
public class AlertCancelCallbackListener implements DialogInterface.OnCancelListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    public AlertCancelCallbackListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null callback is allowed; the cancel event is then ignored and nothing else happens.
        if (callback != null) {
            callback.onCancel();
        }
    }

}
