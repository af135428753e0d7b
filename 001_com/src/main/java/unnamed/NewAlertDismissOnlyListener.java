/*
 * Click handler that only dismisses the stored dialog, without calling any callback.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

/**
 * 点击一个按钮消失dialog的Listener
 */
public class NewAlertDismissOnlyListener implements View.OnClickListener {

    private final Dialog dialog;

    public NewAlertDismissOnlyListener(NewAlertDialogUtils utils, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No rapid-repeat check: every click calls dismiss on the dialog.
        dialog.dismiss();
    }

}
