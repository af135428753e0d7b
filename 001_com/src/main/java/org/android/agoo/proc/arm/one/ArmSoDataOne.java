package org.android.agoo.proc.arm.one;

import org.android.agoo.proc.Base64;

public class ArmSoDataOne {
	public static byte[] getData(){
		return Base64.decode(""
			.getBytes());
	}
}
