/*
 * Base fragment whose dialog helper is created for the host activity in onAttach. Progress dialog
 * calls go to the host when it implements AbstContextListener, and alert dialog callbacks go to it
 * when it implements the alert listener. In both cases the fragment and its activity then share
 * one tracked dialog; otherwise the fragment's own helper is used. The fragment is registered with
 * EventManager while started. It dismisses the progress dialog when stopped or detached, on a
 * ProgressStopEvent, and on a VolleyErrorEvent carrying a DriveError. The helper is null before
 * onAttach, so every delegating method must be called after attachment.
 */
package com.mivalio.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.ProgressStopEvent;
import com.mivalio.bridge.eventbus.common.VolleyErrorEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

public abstract class KDBaseFragment extends Fragment implements AbstContextListener {
    private AbstContextHelper contextHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        EventManager.register(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed before unregistering, so no progress dialog outlives the
        // fragment's started state.
        dismissProgressDialog();
        EventManager.unregister(this);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        dismissProgressDialog();
        hideSoftInput();
    }
    
    @Override
    public void onAttach(Activity activity) {
        // A new helper is created on each attach, so dialog references from an earlier attachment
        // are not carried over.
        super.onAttach(activity);
        this.contextHelper = new AbstContextHelper();
        contextHelper.setContext(activity);
    }

    @Override
    public void showProgressDialog(String msg, boolean isCancelable) {
        // Example: hosted in a KDBaseFragmentActivity, the dialog is shown by that activity's
        // helper and survives this fragment being replaced.
        FragmentActivity context = getAttachedActivity();
        if(context instanceof AbstContextListener){
            ((AbstContextListener) context).showProgressDialog(msg, isCancelable);
        }else{
            contextHelper.showProgressDialog(msg, isCancelable);
        }
        
    }

    @Override
    public void showProgressDialog(String msg) {
        FragmentActivity context = getAttachedActivity();
        if(context instanceof AbstContextListener){
            ((AbstContextListener) context).showProgressDialog(msg);
        }else{
            contextHelper.showProgressDialog(msg);
        }
    }

    @Override
    public CustomProgressDialog getProgressDialogShowing() {
        FragmentActivity context = getAttachedActivity();
        return (context instanceof AbstContextListener 
                ? ((AbstContextListener) context).getProgressDialogShowing() 
                : contextHelper.getProgressDialogShowing());
    }

    @Override
    public void dismissProgressDialog() {
        FragmentActivity context = getAttachedActivity();
        if(context instanceof AbstContextListener){
            ((AbstContextListener) context).dismissProgressDialog();
        }else{
            contextHelper.dismissProgressDialog();
        }
    }

    public void showToast(String msg) {
        contextHelper.showToast(msg);
    }

    public void showSoftInput(View view) {
        contextHelper.showSoftInput(view);
    }

    public void hideSoftInput(View view) {
        contextHelper.hideSoftInput(view);
    }

    public void hideSoftInput() {
        contextHelper.hideSoftInput();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewInRoot(int id) {
        // Searches this fragment's root view, not the whole activity window.
        return (V) ViewUtils.findView(getView(), id);
    }

    public <V extends View> V findViewById(int id) {
        return findViewInRoot(id);
    }

    public <V extends View> V findView(int id) {
        return findViewInRoot(id);
    }

    public boolean canHandleView(View v, long id) {
        return contextHelper.canHandleView(v, id);
    }

    public FragmentActivity getAttachedActivity() {
        // The host activity is cast to FragmentActivity, so a host that is not one fails here with
        // ClassCastException.
        return (FragmentActivity) contextHelper.getContext();
    }

    @Override
    public void onShow(CustomAlertDialog dialog) {
        FragmentActivity context = getAttachedActivity();
        // Routing checks the alert listener interface, not AbstContextListener, so a host that
        // implements only that interface still receives alert callbacks.
        if(context instanceof CustomAlertDialogDisplayTransListener){
            ((CustomAlertDialogDisplayTransListener) context).onShow(dialog);
        }else{
            contextHelper.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(CustomAlertDialog dialog) {
        FragmentActivity context = getAttachedActivity();
        if(context instanceof CustomAlertDialogDisplayTransListener){
            ((CustomAlertDialogDisplayTransListener) context).onDismiss(dialog);
        }else{
            contextHelper.onDismiss(dialog);
        }
    }
    
    /**
     * Only errors of type DriveError close the progress dialog. Other Volley errors leave it
     * showing.
     */
    public void onEventMainThread(VolleyErrorEvent error) {
        if(error.getError() instanceof DriveError){
            dismissProgressDialog();
        }
        
    }
    
    public void onEventMainThread(ProgressStopEvent error) {
        dismissProgressDialog();
    }
}
