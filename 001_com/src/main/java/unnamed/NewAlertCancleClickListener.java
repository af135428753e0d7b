/*
 * Cancel-button handler for dialogs built by NewAlertDialogUtils: it dismisses the dialog, then
 * calls onCancleClick on a listener whose type is declared in CancelableAlertDialogUtils.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

/**
 * 取消按钮dismiss的Listener
 */
public class NewAlertCancleClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final CancelableAlertDialogUtils.OnCancleClickListener listener;

    public NewAlertCancleClickListener(NewAlertDialogUtils utils, Dialog dialog, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal runs first, so the listener sees the dialog already closed.
        dialog.dismiss();
        // A null listener leaves the click as a plain dismiss.
        if (listener != null) {
            listener.onCancleClick();
        }
    }

}
