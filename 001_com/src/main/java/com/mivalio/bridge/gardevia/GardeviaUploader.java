package com.mivalio.bridge.gardevia;

import com.gardevia.android.Gardevia;

/**
 * 用于向Lotuseed服务器进行数据上传操作的类。
 */
public class GardeviaUploader {

	/**
	 * 向Lotuseed服务器上传事件数据。
	 *
	 * @param eventId
	 *            事件标识。
	 */
	public static void onEvent(String eventId) {
		// Forwards straight to the Gardevia SDK, with no check or logging on the way.
		Gardevia.onEvent(eventId);
	}

	/**
	 * 向Lotuseed服务器上传事件数据。
	 *
	 * @param eventId
	 *            事件标识。
	 * @param eventValue
	 *            需要被上传的单条数据。
	 */
	public static void onEventWithValue(String eventId, String eventValue) {
		Gardevia.onEvent(eventId, eventValue);
	}
}
