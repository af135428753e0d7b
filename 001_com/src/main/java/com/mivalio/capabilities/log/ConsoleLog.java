/*
 * Sends messages to Android's Log only when their level is at or above the threshold set by init.
 * The threshold is one static value shared by the whole process and defaults to VERBOSE, so every
 * message passes until init is called.
 */
package com.mivalio.capabilities.log;

import android.util.Log;

public class ConsoleLog {

	private static LogLevel LOG_LEVEL = LogLevel.VERBOSE;

	public static enum LogLevel {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}

	public static void init(LogLevel level) {
		LOG_LEVEL = level;
	}

	public static void v(String TAG, String msg) {
		// The level filter compares enum ordinals. With init(WARN), which has ordinal 3, d checks
		// 3 <= 1 and drops the message, while e checks 3 <= 4 and logs it.
		if (LOG_LEVEL.ordinal() <= LogLevel.VERBOSE.ordinal()) {
			// Prefixing with an empty string makes a null msg print as the text "null".
			Log.v(TAG, "" + msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.DEBUG.ordinal()) {
			Log.d(TAG, "" + msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.INFO.ordinal()) {
			Log.i(TAG, "" + msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal()) {
			Log.w(TAG, "" + msg);
		}
	}

	public static void w(String TAG, String msg, Throwable tr) {
		if (LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal()) {
			Log.w(TAG, "" + msg, tr);
		}
	}

	public static void e(String TAG, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(TAG, "" + msg);
		}
	}

	public static void e(String TAG, String msg, Throwable tr) {
		if (LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(TAG, "" + msg, tr);
		}
	}

}
