/*
 * Shows a dialog with a single exit button when created. Pressing it kills the current process and
 * then calls System.exit(10), ending the app.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selnoren.taxi.passenger.R;

public class CrashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new AlertDialog.Builder(this).setMessage(R.string.crashactivity_app_crash)
				.setPositiveButton(R.string.crashactivity_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(10);
					}
				}).create().show();
	}
}
