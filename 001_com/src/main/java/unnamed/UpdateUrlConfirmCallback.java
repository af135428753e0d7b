/*
 * Works like UpdateConfirmCallback, but the download URL is given directly instead of read from a
 * version response. Confirming logs "Update" and starts the download, and cancelling stores the
 * current time as the last cancel.
 */
package unnamed;

import com.selnoren.taxi.passenger.utils.PreferencsUtils;
import com.selnoren.taxi.passenger.utils.UpdateManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.gardevia.android.Gardevia;

public class UpdateUrlConfirmCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {
    final UpdateManager manager;
    private final String url;

    public UpdateUrlConfirmCallback(UpdateManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void onConfirm() {
        Gardevia.onEvent("Update");
        manager.startUpdate(url);
    }

    @Override
    public void onCancel() {
        PreferencsUtils.getInstance().getTaxiPreference().setLastCancelUpdateMil(System.currentTimeMillis(), UpdateManager.getContextOf(manager).getApplicationContext());
    }
}
