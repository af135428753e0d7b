/*
 * Base activity that hides the title bar, creates a dialog helper bound to itself in onCreate and
 * forwards all progress and alert dialog calls to it. It is registered with EventManager only
 * between onStart and onStop, so subclass event handlers receive events only while started.
 * Subclasses must call super.onCreate before using any helper method, because the helper does not
 * exist before then.
 */
package com.mivalio.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

public abstract class KDBaseActivity extends Activity implements AbstContextListener {
    private AbstContextHelper contextHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        this.contextHelper = new AbstContextHelper();
        contextHelper.setContext(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registration here, paired with unregistration in onStop, stops events from reaching a
        // stopped activity.
        EventManager.register(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        EventManager.unregister(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(String msg, boolean isCancelable) {
        contextHelper.showProgressDialog(msg, isCancelable);
    }

    @Override
    public void showProgressDialog(String msg) {
        contextHelper.showProgressDialog(msg);
    }

    @Override
    public CustomProgressDialog getProgressDialogShowing() {
        return contextHelper.getProgressDialogShowing();
    }

    @Override
    public void dismissProgressDialog() {
        contextHelper.dismissProgressDialog();
    }

    public void hideSoftInput() {
        contextHelper.hideSoftInput();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) contextHelper.findViewById(id);
    }

    @Override
    public void onShow(CustomAlertDialog dialog) {
        contextHelper.onShow(dialog);
    }

    @Override
    public void onDismiss(CustomAlertDialog dialog) {
        contextHelper.onDismiss(dialog);
    }
}
