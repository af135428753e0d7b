/*
 * Shows the new-version dialog for a version-check response and starts the download if the user
 * accepts. buildUpdateDialog picks a forced or an optional dialog from the result's forced flag.
 * In both, the positive button reports an "Update" event and passes the result URL to
 * downloadUpdate, which starts UpdateService. The optional path also stores an update flag in the
 * "default" preferences and records the time of a cancel. Declining the forced dialog instead
 * zeroes that time and ends the process.
 */
package com.mivalio.bridge.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;
import com.mivalio.bridge.http.taxi.response.UpdateFlag;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.gardevia.android.Gardevia;

import java.util.Calendar;

import com.selnoren.taxi.passenger.service.imps.UpdateService;

public class UpdateManager {

    private CustomAlertDialogDisplayTransListener dialogListener;

    private Context context;

    public UpdateManager(Context context, CustomAlertDialogDisplayTransListener dialogListener) {
        this.context = context;
        this.dialogListener = dialogListener;
    }

    /**
     * Only forced == 1 selects the forced dialog; any other value, such as 0 or 2, gets the
     * optional one. resp and its result must be non-null.
     */
    public Dialog buildUpdateDialog(CheckVersionResponse resp) {
        return resp.getResult().getForced() == 1 ? buildForcibleUpdateDialog(resp) : buildOptionalUpdateDialog(resp);
    }

    private Dialog buildOptionalUpdateDialog(CheckVersionResponse resp) {

        // The flag is written as soon as the dialog is built, before the user presses either
        // button.
        saveUpdateFlag();

        String versionStr = String.format(context.getString(R.string.dialog_msg_update_version_optional), resp.getResult().getVer());

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context, dialogListener);
        builder.setTitleRes(R.string.dialog_title_new_version);
        builder.setMessage(versionStr + "\n" + resp.getResult().getDesc());
        builder.setPositiveButtonRes(R.string.dialog_ensure);
        builder.setNegativeButtonRes(R.string.dialog_cancel);
        builder.setCancelable(true);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

            @Override
            public void onPositiveClick(CustomAlertDialog view) {
                Gardevia.onEvent("Update");
                downloadUpdate(resp.getResult().getUrl());
            }

            // Stores the cancel moment in milliseconds from TimeUtils.getNowGmt8Millis in the taxi
            // preferences.
            @Override
            public void onNegativeClick(CustomAlertDialog view) {
                ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTaxi()
                        .setlastCancelUpdateMil(TimeUtils.getNowGmt8Millis());
            }
        });
        return builder.show();
    }

    private Dialog buildForcibleUpdateDialog(CheckVersionResponse resp) {

        String versionStr = String.format(context.getString(R.string.dialog_msg_update_version_forcible), resp.getResult().getVer());

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context, dialogListener);
        builder.setTitleRes(R.string.dialog_title_new_version);
        builder.setMessage(versionStr + "\n" + resp.getResult().getDesc());
        builder.setPositiveButtonRes(R.string.dialog_ensure);
        builder.setNegativeButtonRes(R.string.dialog_exit_button_label);
        // Unlike the optional dialog, this one is built non-cancelable.
        builder.setCancelable(false);
        builder.setShowExitButton(false);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

            @Override
            public void onPositiveClick(CustomAlertDialog view) {
                Gardevia.onEvent("Update");
                PLog.logDebug("com_selnoren_taxi_passenger" , "download url" + resp.getResult().getUrl());
                downloadUpdate(resp.getResult().getUrl());
            }

            // Records 0 as the last cancel time rather than the current time, then kills the
            // process.
            @Override
            public void onNegativeClick(CustomAlertDialog view) {
                ((KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTaxi().setlastCancelUpdateMil(0L);
                // the update is mandatory, so declining it ends the app
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return builder.show();
    }

    /**
     * Writes hasUpdated=true and Calendar's DAY_OF_YEAR (1 to 366, default time zone) as JSON
     * under "update_flag", and commit writes synchronously. The day number repeats each year; day
     * 45, for example, is 14 February in any year. A null context skips the write.
     */
    private void saveUpdateFlag() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("default", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            UpdateFlag updateFlag = new UpdateFlag();
            updateFlag.setHasUpdated(true);
            updateFlag.setUpdateDate(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            ed.putString("update_flag", JsonUtil.toJson(updateFlag)).commit();
        }
    }

    /**
     * Passes the URL to UpdateService as the "url" extra. Unlike saveUpdateFlag, this has no null
     * check, so context must be non-null.
     */
    public void downloadUpdate(String url) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    public interface IUpdateManagerProgress{

    }
}
