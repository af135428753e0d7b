package com.selnoren.taxi.passenger.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.selnoren.taxi.passenger.view.slidingmenu.SlidingActivityBase;
import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

/**
 * The ActivityGroup that hosts the older home screen's modules: its content lies in a
 * {@link SlidingMenu} and, like {@link BaseActivity}, it leaves on a logout broadcast and closes its
 * progress dialog on a cancel-dialog broadcast.
 */
public abstract class SlidingActivityGroup extends ActivityGroup implements SlidingActivityBase {

    private SlidingMenu slidingMenu;
    protected ProgressDialog progressDialog;

    protected BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLogoutBroadcast(intent);
        }
    };

    protected BroadcastReceiver cancelDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            onDialogCancelled();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
        registerReceiver(logoutReceiver, new IntentFilter("ACTION_LOGOUT"));
        registerReceiver(cancelDialogReceiver, new IntentFilter("CANCEL_DIALOG"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        unregisterReceiver(cancelDialogReceiver);
        unregisterReceiver(logoutReceiver);
    }

    protected void handleLogoutBroadcast(Intent intent) {
        setResult(RESULT_OK);
        finish();
    }

    protected void onDialogCancelled() {
    }

    protected void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    protected boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    protected boolean dismissProgressDialog() {
        boolean isShowing = isProgressShowing();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        return isShowing;
    }

    /**
     * A dialog whose two buttons both go to the listener, as the older activities' one.
     */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        slidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void toggle() {
        slidingMenu.toggle();
    }

    @Override
    public void showContent() {
        slidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        slidingMenu.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }
}
