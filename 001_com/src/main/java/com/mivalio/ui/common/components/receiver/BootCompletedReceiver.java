/*
 * On any broadcast it receives, starts CoreService, but only when the user session from
 * BridgeFactory reports a login. Otherwise it just logs the call.
 */
package com.mivalio.ui.common.components.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.bridge.user.UserSession;

public class BootCompletedReceiver extends BroadcastReceiver {
	
	private static final String tag  = BootCompletedReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		PLog.logVerbose(tag, "onReceive() method called!");
		// The cast assumes the bridge registry holds a UserSession under this key.
		if (((UserSession)BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).isLogin()){
			Intent startServieIntent = new Intent(context, CoreService.class);
			context.startService(startServieIntent);
		}
	}

}
