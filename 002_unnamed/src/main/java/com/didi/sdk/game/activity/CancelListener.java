/*
 * Dialog cancel listener for GamePluginRuntimeActivity; it keeps the activity reference, but its
 * onCancel takes no action.
 */
package com.didi.sdk.game.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	private final GamePluginRuntimeActivity activity;

	CancelListener(GamePluginRuntimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
