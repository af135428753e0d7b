/*
 * The contract that the base pages implement and that BaseActivityHelper also implements. Page
 * owners forward most calls to the helper, and the helper calls back through it for
 * getLayoutResId, getCustomTitleView, createTitleBar and the inherited HTTP result callbacks.
 */
package com.selnoren.taxi.passenger.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selnoren.taxi.passenger.titlebar.TitleBar;

public interface BaseActivityListener extends KDHttpHandlerTransactionCallback {

    void initLayout(Bundle savedInstanceState);

    void onPageResume();

    void onPagePause();

    void showProgressDialog(String msg);

    void showProgressDialog(String msg, boolean cancelabel);

    void setProgressDialogMsg(String msg);

    void dismissProgressDialog();

    boolean isProgressDialogShowing();

    void onActivityDestroy();

    /**
     * In activity mode a value of 0 makes the helper fall back to getCustomTitleView for the
     * content view.
     */
    int getLayoutResId();

    View getCustomTitleView();

    TitleBar createTitleBar();

    Context getActivityContext();

    void showToast(String msg);

    void showSofyKeyboard(View et);

    void hideSoftKeyboard();

    Handler getHttpHandler();

    <V extends View> V findView(int id);

    <V extends View> V inflateView(int layoutId);

    TitleBar getTitleBar();

    boolean isDebouncedClick(View v, long interval);

}
