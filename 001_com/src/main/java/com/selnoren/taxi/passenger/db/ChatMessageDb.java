package com.selnoren.taxi.passenger.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 聊天消息表的名字, 旧版界面用的写法; 地址即 SmsContract 的(ChatSmsProvider 提供).
 */
public final class ChatMessageDb {

	private ChatMessageDb() {
	}

	public static final class ChatMessageTable implements BaseColumns {
		public static final Uri CONTENT_URI = SmsContract.CONTENT_URI;

		private ChatMessageTable() {
		}
	}
}
