/*
 * Click handler whose only action is to dismiss the dialog given at construction; no callback is
 * involved.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

/**
 * 点击一个按钮消失dialog的Listener
 */
public class NewAlertDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public NewAlertDismissListener(NewAlertDialogUtils utils, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing else runs here, and repeated clicks are not filtered.
        dialog.dismiss();
    }

}
