/*
 * Loads the native TaxiCore library when the class is first used and exposes its native getSign
 * method.
 */
package com.selnoren.taxi;

/**
 * JNI类
 */
public class JNILib {

	static {
		System.loadLibrary("TaxiCore");
	}

	public native static String getSign(String signature);

}
