/*
 * Binds the chat-message content URI to BaseDAO and publishes a projection listing every chat
 * column.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.net.Uri;

import com.selnoren.taxi.passenger.db.uri.TaxiURIField;

/**
 * 对话交互存储DAO
 */
public class ChatSmsDAO extends BaseDAO
{
	@Override
	protected Uri getUri()
	{
		return TaxiURIField.CHAT_SMS_URI;
	}

	public static final String[] PROJECTION = {"_id", "user_id", "order_id", "source", "type", "content", "orig_image", "voice_len", "lat", "lng", "mark_read", "status", "created"};

}
