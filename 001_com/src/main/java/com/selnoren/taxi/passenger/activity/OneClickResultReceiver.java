/*
 * Reacts to a result broadcast for PublishFromActivity through its int "code" extra; a missing
 * extra reads as 0, so only an intent that carries 7061 changes anything.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OneClickResultReceiver extends BroadcastReceiver {
	final PublishFromActivity activity;
	
	OneClickResultReceiver(PublishFromActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = intent.getIntExtra("code", 0);
		// 收到 7061 时关闭语音下单并刷新
		if (code == 7061) {
			activity.cityConfig.setVoiceorder(0);
			activity.updateVoiceOrderEntry();
		}
	}
	
};
