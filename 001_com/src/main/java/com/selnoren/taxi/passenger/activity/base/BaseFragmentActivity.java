/*
 * FragmentActivity base that runs BaseActivityHelper in activity mode and forwards nearly every
 * BaseActivityListener call to it. onCreate builds the helper and runs initLayout, so the content
 * view, title bar, ActivityStack entry and hide-dialog receiver all exist once super.onCreate
 * returns in a subclass. onResume and onPause report Gardevia page sessions, and onDestroy undoes
 * the setup. Subclasses must still provide getLayoutResId and createTitleBar, which this abstract
 * class leaves unimplemented.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.alertdialog.NewAlertDialogUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        BaseActivityListener, KDAlertDialogTransListener {
 
    private BaseActivityHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before initLayout and the other forwarding methods, all of which
        // dereference it.
        helper = new BaseActivityHelper(this, this, true);
        // Sets the no-title feature and the content view from getLayoutResId. A subclass that
        // calls setContentView afterwards replaces that layout along with its bound title bar.
        initLayout(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the Gardevia session and marks the page visible. onPause reverses both.
        onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPagePause();
    }

    @Override
    public void onPageResume() {
        helper.onPageResume();// 统计页面
    }

    @Override
    public void onPagePause() {
        helper.onPagePause();// 统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the framework's own destroy work. It dismisses dialogs, pops this activity
        // from ActivityStack and unregisters the receiver.
        onActivityDestroy();
    }

    @Override
    public void showProgressDialog(String msg) {
        helper.showProgressDialog(msg);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelabel) {
        helper.showProgressDialog(msg, cancelabel);
    }

    @Override
    public void dismissProgressDialog() {
        helper.dismissProgressDialog();
    }

    @Override
    public boolean isProgressDialogShowing() {
        return helper.isProgressDialogShowing();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        helper.initLayout(savedInstanceState);
    }

    @Override
    public void onActivityDestroy() {
        helper.onActivityDestroy();
    }

    /**
     * Empty defaults that the helper's main-looper handler forwards to. Subclasses override the
     * ones their requests need.
     */
    @Override
    public void onHttpResponse(int transID, String content) {
    }

    @Override
    public void onHttpNetworkError(int transID) {
    }

    @Override
    public void onHttpTokenInvalid(int transID) {
    }

    @Override
    public void onHttpTsInvalid(int transID) {
    }
  
    @Override
    public Handler getHttpHandler() {
        return helper.getHttpHandler();
    }

    @Override
    public Context getActivityContext() {
        return helper.getActivityContext();
    }

    @Override
    public void showToast(String msg) {
        helper.showToast(msg);
    }

    @Override
    public void showSofyKeyboard(View et) {
        helper.showSofyKeyboard(et);
    }

    @Override
    public void hideSoftKeyboard() {
        helper.hideSoftKeyboard();
    }

    @Override
    public <V extends View> V findView(int id) {
        return helper.findView(id);
    }

    @Override
    public <V extends View> V inflateView(int layoutId) {
        return helper.inflateView(layoutId);
    }

    @Override
    public TitleBar getTitleBar() {
        return helper.getTitleBar();
    }

    @Override
    public void setProgressDialogMsg(String msg) {
        helper.setProgressDialogMsg(msg);
    }

    @Override
    public boolean isDebouncedClick(View v, long interval) {
        return helper.isDebouncedClick(v, interval);
    }

    @Override
    public View getCustomTitleView() {
        // Returning null means a subclass whose getLayoutResId is 0 gets no content view unless it
        // overrides this.
        return null;
    }
    
    @Override
    public AlertDialogUtils getAlertDialogUtils() {
        return helper.getAlertDialogUtils();
    }

    @Override
    public CancelableAlertDialogUtils getCancelableAlertDialogUtils() {
        return helper.getCancelableAlertDialogUtils();
    }

    @Override
    public NewAlertDialogUtils getNewAlertDialogUtils() {
        return helper.getNewAlertDialogUtils();
    }
}
