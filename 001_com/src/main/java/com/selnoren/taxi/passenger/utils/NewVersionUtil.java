/*
 * Checks for a newer app version and drives the upgrade dialog and download through one
 * UpdateManager. checkNewVersion sends a city-config request whose reply goes to a
 * VersionCheckHandler built with this instance, and stores the caller's response callback. The
 * static xxxOf accessors let other classes read the callbacks an instance holds. showNewVersion
 * wraps a known url and version in a CheckVersionResponse and takes the same dialog path as
 * showUpdateDialog.
 */
package com.selnoren.taxi.passenger.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.response.CheckVersionResponse;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;

import unnamed.VersionCheckHandler;

public class NewVersionUtil {
    private Context context;
    private HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback newFlagsCallback;
    private CheckNewVersionResponseCallback checkResponseCallback;
    private UpdateManager updateManager;

    /**
     * These static accessors return the instance's fields as they stand. checkResponseCallback is
     * null until checkNewVersion has run, and updateCallBack is null until setUpdateCallBack is
     * called.
     */
    public static HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback newFlagsCallbackOf(NewVersionUtil util) {
        return util.newFlagsCallback;
    }

    public static UpdateCallBack updateCallBackOf(NewVersionUtil util) {
        return util.updateCallBack;
    }

    public static CheckNewVersionResponseCallback checkResponseCallbackOf(NewVersionUtil util) {
        return util.checkResponseCallback;
    }

    /**
     * 升级过程回调
     */
    public UpdateCallBack getUpdateCallBack() {
        return updateCallBack;
    }

    /**
     * 升级过程回调
     */
    public void setUpdateCallBack(UpdateCallBack updateCallBack) {
        this.updateCallBack = updateCallBack;
    }

    private UpdateCallBack updateCallBack;


    /**
     * Creates the UpdateManager once per instance. The Context is kept for the device UUID lookup
     * and is shared with that manager.
     */
    public NewVersionUtil(Context context, HomepageMenuNewFlagsManager.HomepageMenuNewFlagsCallback newFlagsCallback,
                          KDAlertDialogTransListener alertDialogTransListener) {
        this.context = context;
        this.newFlagsCallback = newFlagsCallback;
        updateManager = new UpdateManager(this.context, alertDialogTransListener);
    }

    /**
     * Field initializers run before the constructor body, so the handler exists, bound to this
     * not-yet-finished instance, by the time the constructor assigns context and callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new VersionCheckHandler(this);

    /**
     * Sends request code 10007 along with the session, the device UUID, the version name, the
     * build version and the city code. The reply is delivered to the handler. Each call overwrites
     * the stored response callback.
     */
    public void checkNewVersion(String cityCode, String sessionId, CheckNewVersionResponseCallback checkResponseCallback) {
        HttpRequest.getInstance().requestCityConfig(
                10007,
                sessionId,
                Utils.getDeviceUuid(context),
                Version.getVersionName(),
                Version.getBuildVersion(),
                cityCode,
                handler);

        this.checkResponseCallback = checkResponseCallback;
    }

    public Dialog showUpdateDialog(CheckVersionResponse response) {
        return updateManager.update(response);
    }

    /** 已知的新版本(下载地址与版本号)提示升级 */
    public Dialog showNewVersion(String url, String version) {
        // Only url, version and an empty description are filled in. Every other field of the
        // response keeps its default.
        CheckVersionResponse response = new CheckVersionResponse();
        CheckVersionResponse.VersionResult result = response.new VersionResult();
        result.setUrl(url);
        result.setVer(version);
        result.setDesc("");
        response.setResult(result);
        return showUpdateDialog(response);
    }

    public void startUpdate(String url, String filename) {
        // Only the url is passed to UpdateManager.startUpdate.
        updateManager.startUpdate(url);
    }




    public interface CheckNewVersionResponseCallback {
        void onCheckNewVersionResponse(CheckVersionResponse response);
    }

    public interface UpdateCallBack {

        void onStart();

        void onUpdate(boolean isUpdating);
    }


}
