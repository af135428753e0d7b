/*
 * Builds request parameters (sign, ts, action, planId) by forwarding to SignCreator and MrBoxer.
 * Where needed it adds the App instance and version values read through Version.
 */
package com.mivalio.bridge.security;

import com.mivalio.bridge.App;
import com.mivalio.bridge.util.Version;
import com.mivalio.capabilities.security.MrBoxer;
import com.mivalio.capabilities.security.SignCreator;

public class PSecurityManager {

	/***
	 * 生成sign
	 */
	public final String sign(String data) {
		return SignCreator.getSign(data);
	}

	/***
	 * 生成ts参数
	 */
	public final long getTs() {
		return MrBoxer.ts();
	}

	/***
	 * 生成action 参数
	 */
	public final String getAction() {
		return MrBoxer.action(App.getApp(), Version.getVersionName(App.getApp()));
	}

	/***
	 * 生成planId参数
	 */
	public final int getPlanID() {
		// The plan number is read as a string and parsed. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		return MrBoxer.planId(App.getApp(), Version.getPlanVersion(App.getApp()), Integer.parseInt(Version.getPlanNumber(App.getApp())));
	}

}
