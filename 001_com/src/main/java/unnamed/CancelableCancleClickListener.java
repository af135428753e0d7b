/*
 * Closes the cancelable dialog on click and then notifies the optional OnCancleClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;

/**
 * 取消按钮dismiss的Listener
 */
public class CancelableCancleClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final CancelableAlertDialogUtils.OnCancleClickListener listener;

    public CancelableCancleClickListener(CancelableAlertDialogUtils utils, Dialog dialog, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first and does not depend on the listener being present.
        dialog.dismiss();
        // A null listener is allowed; the click then only dismisses.
        if (listener != null) {
            listener.onCancleClick();
        }
    }

}
