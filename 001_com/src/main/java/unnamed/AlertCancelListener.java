/*
 * Passes a dialog cancel event on to onCancel of the stored callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * dialog取消的实现
 */
public class AlertCancelListener implements DialogInterface.OnCancelListener {

    private final AlertDialogUtils.OnconfirmOrcancelCallback callback;

    public AlertCancelListener(AlertDialogUtils utils, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With a null callback the cancel is ignored and nothing else runs.
        if (callback != null) {
            callback.onCancel();
        }
    }

}
