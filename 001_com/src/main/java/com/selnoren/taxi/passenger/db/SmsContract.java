package com.selnoren.taxi.passenger.db;

import android.net.Uri;

/**
 * 聊天消息(chat_sms 表)的地址, 由 ChatSmsProvider 提供.
 */
public final class SmsContract {

	public static final String AUTHORITY = "com.selnoren.taxi.passenger.Sms";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/sms");

	private SmsContract() {
	}
}
