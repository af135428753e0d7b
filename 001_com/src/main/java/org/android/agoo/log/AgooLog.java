package org.android.agoo.log;

import android.util.Log;

/**
 * Debug logging of the push library.
 */
public class AgooLog {

	public static void d(String tag, String msg, Throwable e) {
		Log.d(tag, msg, e);
	}
}
