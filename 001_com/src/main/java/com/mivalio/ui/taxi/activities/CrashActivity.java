/*
 * Shows a dialog telling the user the app has crashed, offering only an exit button whose handler
 * ends the whole process.
 */
package com.mivalio.ui.taxi.activities;

import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.KDBaseActivity;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

public class CrashActivity extends KDBaseActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this, this);
        builder.setTitleRes(R.string.waitfordriver_activity_expire_tittle);
        builder.setMessageRes(R.string.crashactivity_app_crash);
        builder.setNegativeButtonRes(R.string.crashactivity_exit);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
			
			// No positive button text is set on this builder, and this handler does nothing.
			@Override
			public void onPositiveClick(CustomAlertDialog dialog) {

			}
			
			@Override
			public void onNegativeClick(CustomAlertDialog dialog) {
				// Killing the process and then calling System.exit ends the app rather than just
				// closing this activity, so the user does not return to a broken screen.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		});
        builder.create().show();        
    }
}
