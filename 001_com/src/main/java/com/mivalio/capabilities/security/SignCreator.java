/*
 * Loads the SignCreator native library and exposes its single native method, getSign.
 */
package com.mivalio.capabilities.security;

public class SignCreator {
	static {
		System.loadLibrary("SignCreator");
	}

	public static native String getSign(String rawText);
}
