/*
 * Holds an Activity and the single alert dialog and single progress dialog currently tracked for
 * it. Activities and fragments delegate dialog handling, toasts, keyboard control and view lookup
 * to this helper. setContext must be called before any method that uses the context. Showing a new
 * dialog of either kind first dismisses the previously tracked one of that kind.
 */
package com.mivalio.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

public class AbstContextHelper implements AbstContextListener {
    
    private Activity context;
    private CustomAlertDialog alertDialog;
    private CustomProgressDialog progressDialog;
    
    
    
    /**
     * Only one alert dialog is tracked, so the earlier one is dismissed before the new one is
     * recorded.
     */
    @Override
    public void onShow(CustomAlertDialog dialog) {
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        alertDialog = dialog;
    }

    /**
     * The reference is cleared only if the dismissed dialog is the tracked one. A late dismiss of
     * an older dialog therefore does not drop a newer one.
     */
    @Override
    public void onDismiss(CustomAlertDialog dialog) {
        if(dialog.equals(alertDialog))
            alertDialog = null;
    }
    
    /**
     * Dismissing first keeps at most one progress dialog alive. The cancelable flag covers both
     * the back key and touches outside the dialog.
     */
    @Override
    public void showProgressDialog(String msg, boolean isCancelable) {
        dismissProgressDialog();
        progressDialog = new CustomProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(isCancelable);
        progressDialog.show();
    }

    @Override
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public CustomProgressDialog getProgressDialogShowing() {
        return progressDialog;
    }

    @Override
    public void dismissProgressDialog() {
        // While the activity is finishing, nothing is dismissed and the reference is kept.
        if (!context.isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToast(context, msg);
    }
    
    public void showSoftInput(final View view){
        // Focus is requested and the keyboard shown 500 ms later through the view's message queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 500);
    }

    
    /**
     * With no focused view there is no window token to use, so the window's soft input mode is set
     * to always hidden instead.
     */
    public void hideSoftInput() {
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    
    public void hideSoftInput(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The cast is unchecked. Asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) ViewUtils.findView(context, id);
    }
    
    public boolean canHandleView(View v, long id) {
        return true;
    }
    
    public void setContext(Activity context) {
        this.context = context;
    }
    
    public Activity getContext() {
        return context;
    }

    public void dismissAlertDialog() {
        if(alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
