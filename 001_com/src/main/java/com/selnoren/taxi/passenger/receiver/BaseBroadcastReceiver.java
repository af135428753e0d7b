/*
 * Filters incoming broadcasts so subclasses only see intents that BroadcastUtil stamped for this
 * app instance. onReceive runs the check and passes only the intents that match to onValidReceive.
 */
package com.selnoren.taxi.passenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (BroadcastUtil.isUniqueBroadcast(context, intent)) {
			onValidReceive(context, intent);
		}
	}
	
	public abstract void onValidReceive(Context context, Intent intent);

}
