package org.android.agoo.proc;

/**
 * Base64 decoding of the process data blobs.
 */
public class Base64 {

	public static byte[] decode(byte[] input) {
		return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
	}
}
