/*
 * Keeps at most one indeterminate ProgressDialog for an activity and mirrors its state into the
 * app-wide progress-dialog flag through App.getInstance().getGlobalVar(); show replaces any
 * current dialog and dismiss clears both.
 */
package com.selnoren.taxi.passenger.utils.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.selnoren.taxi.passenger.App;

public class ProgressDialogUtil {
	
	private Activity activity;
	private ProgressDialog dialog;
	
	public ProgressDialogUtil(Activity ctx){
		this.activity = ctx;
	}
	
	public void show(String msg, boolean canCancle) {
		// dismiss() runs first and writes false to the flag, which the end of this method sets
		// back to true.
		dismiss();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(canCancle);
		dialog.setCanceledOnTouchOutside(canCancle);
		dialog.show();
		App.getInstance().getGlobalVar().setProgressDialogShowing(true);
	}

    public void updateMessage(String msg){
        if(!activity.isFinishing() && null != dialog && dialog.isShowing()){
            dialog.setMessage(msg);
            // Sets the global flag to true only while a dialog is showing.
            App.getInstance().getGlobalVar().setProgressDialogShowing(true);
        }
    }
	
	public boolean isShowing(){
		return null != dialog && dialog.isShowing();
	}
	
	public void dismiss(){
		if(null != dialog && dialog.isShowing()){
			dialog.dismiss();
		}
		// The field is cleared even if the dialog was already hidden, so isShowing() then reports
		// false.
		dialog = null;
		App.getInstance().getGlobalVar().setProgressDialogShowing(false);
	}
}
