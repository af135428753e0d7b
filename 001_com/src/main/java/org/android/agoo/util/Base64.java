package org.android.agoo.util;

/**
 * Base64 encoding of signatures, on one line.
 */
public class Base64 {

	public static String encode(byte[] input) {
		return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
	}
}
