package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the publishing activity. onReceive looks only at the intent action.
 */
class PushMessageReceiver extends BroadcastReceiver{
	final PublishFromActivity activity;
	
	PushMessageReceiver(PublishFromActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Both known push actions currently do nothing, and other actions are ignored.
		if ("PUSH_TALK".equals(action)) {
		} else if ("PUSH_SYSTEM_MSG".equals(action)) {
		}
		
	}
	
}
