/*
 * Base for the app's activities, with dialog helpers, keyboard hiding, a double-click guard and
 * the shared handling of logout. onCreate registers a receiver for "ACTION_LOGOUT" (skipped for
 * LoginActivity) and one for "CANCEL_DIALOG", and adds the activity to ActivityCollector.
 * onDestroy reverses all three under the same condition. A logout broadcast reaches
 * handleLogoutBroadcast, which subclasses can override. A cancel broadcast closes the progress
 * dialog and calls the onDialogCancelled hook. onResume and onPause report to Gardevia, and
 * onResume also reports to AccountManager.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.util.ActivityCollector;
import com.selnoren.taxi.util.LogUtil;
import com.gardevia.android.Gardevia;

/**
 * 所有Activity的父类,定义顶层行为
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Holds only the latest progress dialog; showProgressDialog replaces it and
     * dismissProgressDialog closes it.
     */
    protected ProgressDialog progressDialog;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView titleView;

    protected BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLogoutBroadcast(intent);
        }
    };

    /**
     * Any "CANCEL_DIALOG" broadcast closes the progress dialog of every live activity that
     * registered this receiver.
     */
    protected BroadcastReceiver cancelDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            LogUtil.log("BaseActivity中mCancelDialogReceiver： hideDialog执行");
            onDialogCancelled();
        }
    };

    /**
     * Child screens pass the logout on as a sliding event with no data; other activities finish
     * with RESULT_OK.
     */
    protected void handleLogoutBroadcast(Intent intent) {
        if (this instanceof BaseChildActivity) {
            ((BaseChildActivity)this).onSlidingEvent(((BaseChildActivity)this).getChildType(), null);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    //重复点击修复
    protected void disableViewTemporarily(final View view) {
        // The view stays disabled for 1000 ms; for example, a second tap 300 ms after the first is
        // ignored.
        view.setEnabled(false);
        view.postDelayed(new EnableViewRunnable(this, view), 1000);
    }

    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.ok, listener);
        // The same listener serves both buttons, so it must tell them apart by the "which"
        // argument.
        builder.setNegativeButton(android.R.string.cancel, listener);
        if (!isFinishing()) {
            builder.show();
        }
    }

    public void showCancelableDialog(String title, String message,
                                     DialogInterface.OnClickListener listener, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(android.R.string.ok, listener);
        // The cancel listener is attached only when the dialog can be cancelled.
        if (cancelable) {
            builder.setOnCancelListener(cancelListener);
        }
        if (!isFinishing()) {
            builder.show();
        }
    }

    public void showMessageDialog(String title, String message, String btnText) {
        if (!isFinishing()) {
            // Posting to the UI thread lets these helpers be called from any thread; the runnable
            // checks isFinishing again because the activity may start finishing before it runs.
            runOnUiThread(new MessageDialogRunnable(this, title, message, btnText));
        }
    }

    /**
     * 弹出带有两个按钮的Dialog
     * @param title 标题
     * @param message  内容
     * @param msgBtnText   按钮1的内容
     * @param okListener   按钮1的事件处理
     * @param cancelText   按钮2的内容
     * @param cancelListener   按钮2的事件处理
     */
    public void showTwoButtonDialog(String title, String message,
                                    String msgBtnText, DialogInterface.OnClickListener okListener,
                                    String cancelText, DialogInterface.OnClickListener cancelListener) {
        if (!isFinishing()) {
            runOnUiThread(new TwoButtonDialogRunnable(this, title, message, msgBtnText, okListener, cancelText, cancelListener));
        }

    }

    protected void showProgressDialog(String message) {
        // An open dialog is closed before a new one replaces the reference, so it is not left on
        // screen.
        if (isProgressShowing()) {
            dismissProgressDialog();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // The user cannot dismiss the dialog; it closes only through dismissProgressDialog, which
        // the cancel broadcast also calls.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Empty hook run after a "CANCEL_DIALOG" broadcast closes the progress dialog.
     */
    protected void onDialogCancelled() {

    }

    protected boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    protected boolean dismissProgressDialog() {
        boolean isShowing = false;
        // A null progressDialog or a failing dismiss is caught silently, and then the method
        // returns false.
        try {
            isShowing = progressDialog.isShowing();
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        return isShowing;
    }

    /**
     * 隐藏软盘
     */
    public void hideSoftInput() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to use, so nothing is hidden.
        if (this.getCurrentFocus() != null){
            try {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any subclass calls setContentView, which is why it sits directly after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // LoginActivity does not listen for logout; onDestroy repeats the same check so it never
        // unregisters a receiver it never registered.
        if (!(this instanceof LoginActivity)) {
            registerReceiver(logoutReceiver, new IntentFilter("ACTION_LOGOUT"));
        }
        registerReceiver(cancelDialogReceiver, new IntentFilter("CANCEL_DIALOG"));

        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog left open so it is not left attached to the destroyed window.
        dismissProgressDialog();
        unregisterReceiver(cancelDialogReceiver);
        if (!(this instanceof LoginActivity)) {
            unregisterReceiver(logoutReceiver);
        }
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Gardevia.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Gardevia.onResume(this);
        // Tells AccountManager which activity has just come to the front.
        AccountManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Enables the view again after the click guard of disableViewTemporarily.
     */
    static class EnableViewRunnable implements Runnable {
        private final BaseActivity activity;
        private final View view;

        EnableViewRunnable(BaseActivity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            // Runs 1000 ms after disableViewTemporarily disabled the view.
            view.setEnabled(true);
        }
    }

    /**
     * Shows a message dialog with one button that closes it.
     */
    static class MessageDialogRunnable implements Runnable {
        private final BaseActivity activity;
        private final String title;
        private final String message;
        private final String btnText;

        MessageDialogRunnable(BaseActivity activity, String title, String message, String btnText) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.btnText = btnText;
        }

        @Override
        public void run() {
            // Checked again because the activity may have begun finishing after the runnable was
            // posted.
            if (!activity.isFinishing()) {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(btnText, null).show();
            }
        }
    }

    /**
     * Shows a dialog with two buttons, each with its own handler.
     */
    static class TwoButtonDialogRunnable implements Runnable {
        private final BaseActivity activity;
        private final String title;
        private final String message;
        private final String msgBtnText;
        private final DialogInterface.OnClickListener okListener;
        private final String cancelText;
        private final DialogInterface.OnClickListener cancelListener;

        TwoButtonDialogRunnable(BaseActivity activity, String title, String message, String msgBtnText,
                                DialogInterface.OnClickListener okListener, String cancelText,
                                DialogInterface.OnClickListener cancelListener) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.msgBtnText = msgBtnText;
            this.okListener = okListener;
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
        }

        @Override
        public void run() {
            if (!activity.isFinishing()) {
                // The second button is a negative button with its own text and listener; either
                // may be null.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(msgBtnText, okListener)
                        .setNegativeButton(cancelText, cancelListener).show();
            }
        }
    }
}
