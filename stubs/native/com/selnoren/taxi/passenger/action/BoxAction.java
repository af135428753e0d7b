// Stand-in (stubs/native: stand-ins for native libraries) for com.selnoren.taxi.passenger.action.BoxAction
// together with its native library libMrBoxer, which is not in the tree (the project's own BoxAction.java,
// whose action and time are native methods, stays out of the build). action signs the version name as the
// MrBoxer stand-in does, time gives the current time in seconds; the other members are those of the
// project's own file.
package com.selnoren.taxi.passenger.action;

import android.content.Context;

import com.mivalio.capabilities.security.MrBoxer;
import com.selnoren.taxi.passenger.Version;

public class BoxAction {

	public static String action(Context context) {
		return MrBoxer.action(context, Version.getVersionName());
	}

	public static long time(String token) {
		return MrBoxer.time(token);
	}

	/**
	 * 将 time("") 的结果换算为毫秒
	 */
	public static long getTimeMillis() {
		long time = BoxAction.time("");
		// Converts seconds to milliseconds: 1500 becomes 1500000.
		return time * 1000;
	}

	public static final int getVersionToken() {
		// The channel id goes in the upper 16 bits and bver in the lower bits: channel 3 and bver
		// 7 give 196615. A bver of "" or "null" throws NumberFormatException.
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
