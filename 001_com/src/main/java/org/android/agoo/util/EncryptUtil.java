package org.android.agoo.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs text with a key: HMAC-SHA1, as lower-case hex.
 */
public class EncryptUtil {

	public static String hmacSha1Hex(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1"));
		byte[] raw = mac.doFinal(data.getBytes("utf-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : raw) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
