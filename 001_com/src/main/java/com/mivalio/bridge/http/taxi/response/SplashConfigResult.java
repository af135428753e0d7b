/*
 * Holds a dsplash string and an array of SplashConfigSplasharray entries, both null until set.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.biz.domain.SplashConfigSplasharray;

public class SplashConfigResult {

	private String dsplash;
	private SplashConfigSplasharray[] splashArray;

	public String getDsplash() {
		return dsplash;
	}

	public void setDsplash(String dsplash) {
		this.dsplash = dsplash;
	}

	/**
	 * Returns the stored array itself, so writing into its elements changes this object's
	 * contents.
	 */
	public SplashConfigSplasharray[] getSplasharray() {
		return splashArray;
	}

	public void setSplasharray(SplashConfigSplasharray[] splasharray) {
		this.splashArray = splasharray;
	}
}
