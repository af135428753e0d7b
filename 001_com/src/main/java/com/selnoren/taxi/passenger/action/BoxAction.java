/*
 * Wraps two native methods from the MrBoxer library and derives the login request values from them
 * and from Version.
 */
package com.selnoren.taxi.passenger.action;

import android.content.Context;

import com.selnoren.taxi.passenger.Version;

public class BoxAction {
	
	public static native String action(Context context);

	public static native long time(String token);
	
	
	static {
		System.loadLibrary("MrBoxer");
	}
	
	
	/**
	 * 将 time("") 的结果换算为毫秒
	 */
	public static long getTimeMillis() {
		long time = BoxAction.time("");
		// Multiplies the native result by 1000, e.g. 5 becomes 5000.
		return time * 1000;
	}
	
	
	public static final int getVersionToken() {
		// Channel id fills the high 16 bits and the build version the low bits, e.g. channel 3 and
		// build 7 give 196615; a non-numeric or empty build version makes parseInt throw
		// NumberFormatException.
		return Version.getChannelId() << 16 | Integer.parseInt(Version.getBuildVersion());
	}
	

	/** 登录请求的 ai: 渠道与打包版本 */
	public static int getBoxType() {
		return getVersionToken();
	}

	/** 登录请求的 ts */
	public static long getBoxChannel() {
		return getTimeMillis();
	}
}
