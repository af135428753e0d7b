/*
 * Holds splash-screen settings: an array of SplashConfigSplasharray entries and a dsplash string.
 * The array is stored and returned as the same reference, so changes to its elements made by any
 * holder are visible to all.
 */
package com.selnoren.taxi.passenger.response;

import com.mivalio.biz.domain.SplashConfigSplasharray;

/**
 * @brief 获取开机页面的一些配置
 */
public class SplashConfigResult {
	/**
	 * 更新启动界面的参数,如[{"sid":1,"v":2,"c":2}]
	 * sid	启动页编号
	 * v	版本号
	 * c	未知
	 */
	 private SplashConfigSplasharray[] splasharray;
	 private String dsplash;
	public String getDsplash() {
		return dsplash;
	}
	public void setDsplash(String dsplash) {
		this.dsplash = dsplash;
	}
	public SplashConfigSplasharray[] getSplasharray() {
		return splasharray;
	}
	public void setSplasharray(SplashConfigSplasharray[] splasharray) {
		this.splasharray = splasharray;
	}

}
