/*
 * Column names for chat message rows keyed by user and order. ChatSmsDAO.PROJECTION lists these
 * plus _id, and NoticesDAO filters the same rows on status, source, type and mark_read to pick the
 * notices it shows.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

public interface TaxiTalkMessageColumns extends BaseColumns
{
	public static final String userId = "user_id";
	public static final String orderId = "order_id";
	public static final String source = "source";
	public static final String type = "type";
	public static final String content = "content";
	public static final String origImage = "orig_image";
	public static final String voiceLen = "voice_len";
	public static final String lat = "lat";
	public static final String lng = "lng";
	public static final String status = "status";
	public static final String markRead = "mark_read";
	public static final String created = "created";
}
