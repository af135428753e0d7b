/*
 * Click handler that dismisses the dialog passed to its constructor and does nothing else.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

/**
 * 点击一个按钮消失dialog的Listener
 */
public class NewAlertDismissSimpleListener implements View.OnClickListener {

    private final Dialog dialog;

    public NewAlertDismissSimpleListener(NewAlertDialogUtils utils, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each click calls dismiss; no callback runs and repeats are not filtered.
        dialog.dismiss();
    }

}
