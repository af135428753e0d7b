/*
 * Confirm and cancel actions for an update dialog that cannot be refused without leaving the app.
 * Confirming logs an "Update" event and starts the download from the response URL. Cancelling
 * stores 0 as the last-cancel time and kills the current process.
 */
package unnamed;

import android.os.Process;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.PreferencsUtils;
import com.selnoren.taxi.passenger.utils.UpdateManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.gardevia.android.Gardevia;

public class ForceUpdateCallback implements AlertDialogUtils.OnconfirmOrcancelCallback {
    final UpdateManager manager;
    private final CheckVersionResponse response;

    public ForceUpdateCallback(UpdateManager manager, CheckVersionResponse response) {
        this.manager = manager;
        this.response = response;
    }

    @Override
    public void onConfirm() {
        Gardevia.onEvent("Update");
        PLog.debug("com_selnoren_taxi", "download url" + response.getResult().getUrl());
        manager.startUpdate(response.getResult().getUrl());
    }

    @Override
    public void onCancel() {
        // UpdateConfirmCallback stores the current time here, while this class stores 0 before the
        // process ends.
        PreferencsUtils.getInstance().getTaxiPreference().setLastCancelUpdateMil(0L, UpdateManager.getContextOf(manager).getApplicationContext());
        Process.killProcess(Process.myPid());
    }
}
