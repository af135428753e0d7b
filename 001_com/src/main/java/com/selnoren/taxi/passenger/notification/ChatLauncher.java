package com.selnoren.taxi.passenger.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selnoren.taxi.passenger.activity.ChatActivity;

/**
 * 打开订单的聊天界面. 界面从 Intent 的 data 取订单记录的 Uri.
 */
public class ChatLauncher {

	private static ChatLauncher instance;

	public static synchronized ChatLauncher getInstance() {
		if (instance == null) {
			instance = new ChatLauncher();
		}
		return instance;
	}

	/**
	 * @param orderUri 订单记录的 Uri(OrderDbContract.OrderColumns.CONTENT_URI/_id), 找不到订单时为 null
	 */
	public void openChat(Context context, Uri orderUri) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.setData(orderUri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
