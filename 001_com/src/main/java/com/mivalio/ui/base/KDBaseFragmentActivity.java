/*
 * Base FragmentActivity with the same setup as the plain base activity: no title bar, a helper
 * bound to itself and EventManager registration while started. Because it implements
 * AbstContextListener, KDBaseFragment children route their progress dialog calls to this
 * activity's helper, so one progress dialog is shared per screen. Its alert dialog callbacks come
 * from the inherited alert listener interface, so those are routed here too. It also exposes
 * toasts and explicit dismissal of the tracked alert dialog.
 */
package com.mivalio.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

public abstract class KDBaseFragmentActivity extends FragmentActivity implements AbstContextListener {
    private AbstContextHelper contextHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is set, so subclasses call setContentView only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        this.contextHelper = new AbstContextHelper();
        contextHelper.setContext(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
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

    public void showToast(String msg) {
        contextHelper.showToast(msg);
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

    public void dismissAlertDialog() {
        // Dismisses the alert dialog recorded by onShow, including dialogs reported by child
        // fragments.
        contextHelper.dismissAlertDialog();
    }
}
