/*
 * Supplies a byte array by Base64-decoding an embedded string literal.
 */
package org.android.agoo.proc.arm.three;

import org.android.agoo.proc.Base64;

public class ArmSoDataThree {
	public static byte[] getData(){
		// Decoding runs on each call; this class caches nothing.
		return Base64.decode(""
				.getBytes());
	}

}
