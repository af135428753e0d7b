/*
 * Confirm and cancel actions for an optional update dialog. Confirming logs an "Update" event and
 * starts downloading the URL from the version response. Cancelling records the current time as the
 * last-cancel time in the taxi preferences.
 */
package unnamed;

import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.PreferencsUtils;
import com.selnoren.taxi.passenger.utils.UpdateManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.gardevia.android.Gardevia;

public class UpdateConfirmCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {
    final UpdateManager manager;
    private final CheckVersionResponse response;

    public UpdateConfirmCallback(UpdateManager manager, CheckVersionResponse response) {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void onConfirm() {
        Gardevia.onEvent("Update");
        manager.startUpdate(response.getResult().getUrl());
    }

    @Override
    public void onCancel() {
        // The time is stored through the application context of the manager's context, unlike
        // ForceUpdateCallback, which stores 0.
        PreferencsUtils.getInstance().getTaxiPreference().setLastCancelUpdateMil(System.currentTimeMillis(), UpdateManager.getContextOf(manager).getApplicationContext());
    }
}
