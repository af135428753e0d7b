// Stand-in (stubs/native: stand-ins for native libraries) for com.selnoren.taxi.JNILib together with
// its native library libTaxiCore, which is not in the tree (the project's own JNILib.java, whose getSign
// is a native method, stays out of the build). getSign signs the text with HMAC-SHA1, as hex.
package com.selnoren.taxi;

import com.mivalio.capabilities.security.SignCreator;

public class JNILib {

	public static String getSign(String signature) {
		return SignCreator.getSign(signature);
	}

}
