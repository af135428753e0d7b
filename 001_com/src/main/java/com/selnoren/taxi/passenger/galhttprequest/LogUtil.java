package com.selnoren.taxi.passenger.galhttprequest;

import com.normelor.platform.PLog;

/**
 * 本包的日志.
 */
public class LogUtil {

	private static final String TAG = "GalHttpRequest";

	public static void error(String msg, Throwable tr) {
		PLog.error(TAG, msg, tr);
	}
}
