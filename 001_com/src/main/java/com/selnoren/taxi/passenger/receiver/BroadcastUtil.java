/*
 * Wraps Android broadcast registration and sending so both sides use the same permission string.
 * Outgoing intents are tagged with the running App instance's hash, which receivers compare to
 * reject broadcasts not sent by this instance.
 */
package com.selnoren.taxi.passenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selnoren.taxi.passenger.App;

public class BroadcastUtil {

	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (receiver != null) {
			// With this permission argument, Android delivers to this receiver only broadcasts
			// from senders that hold the permission. A null receiver is skipped.
			context.registerReceiver(receiver, filter, "com.selnoren.taix.passenger.RECEIVER", null);
		}
	}
	
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	
	public static void sendUniqueBroadcast(Context context, Intent intent) {
		// 标记广播来源于当前应用实例，接收方据此校验
		intent.putExtra("receiverUnique", App.getInstance().hashCode());
		// Passing the permission here limits delivery to receivers whose app holds it.
		context.sendBroadcast(intent, "com.selnoren.taix.passenger.RECEIVER");
	}
	
	public static void sendAppBroadcast(Intent intent) {
		sendUniqueBroadcast(App.getInstance(), intent);
	}
	
	public static boolean isUniqueBroadcast(Context context, Intent intent) {
		// A null intent gives false. Otherwise the stored int must equal this instance's hash
		// exactly, and an intent without the extra reads as 0.
		return intent != null && App.getInstance().hashCode() == intent.getIntExtra("receiverUnique", 0);
	}
}
