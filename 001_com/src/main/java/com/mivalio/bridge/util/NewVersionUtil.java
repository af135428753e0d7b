/*
 * Owns the state used by the version check. NewVersionCheckListener, in the same package, reads
 * the two package-private callback fields and calls createUpdateDialog. The dialog itself comes
 * from an UpdateManager built once from the constructor's context and dialog listener.
 */
package com.mivalio.bridge.util;

import android.app.Dialog;
import android.content.Context;

import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;

public class NewVersionUtil {

    /**
     * 当到版本更新的时候的回调
     * 
     */
    public interface CheckNewVersionResponseCallback {
        void onCheckResult( CheckVersionResponse response );
    }

    public interface UpdateCallBack {

        /**
         * 是否有新版本的回调结果
         */
        void onUpdateResult( boolean onResult );
    }

    /**
     * When null, a reply with an update makes the listener build the dialog. When set, the
     * listener hands it the response instead, or null for a failed check.
     */
    CheckNewVersionResponseCallback checkResponseCallback;// 升级回调

    /**
     * Created in the constructor and never replaced, so every dialog comes from the same context
     * and listener.
     */
    private UpdateManager updateManager;
    /** 是否有新版本回调 */
    UpdateCallBack updateCallBack;

    public NewVersionUtil( Context context, CustomAlertDialogDisplayTransListener dialogListener ) {
        updateManager = new UpdateManager( context, dialogListener );
    }

    /***
     * 升级
     * 
     * @param response 版本检查结果
     */
    public Dialog createUpdateDialog( CheckVersionResponse response ) {
    	// Builds the dialog only from the given response. The listener calls this when no
    	// checkResponseCallback is set.
    	return updateManager.buildUpdateDialog( response );
    }

    public UpdateCallBack getmUpdateCallBack() {
        return updateCallBack;
    }

    /**
     * Passing null stops the listener from reporting whether an update exists.
     */
    public void setmUpdateCallBack( UpdateCallBack mUpdateCallBack ) {
        this.updateCallBack = mUpdateCallBack;
    }

}
