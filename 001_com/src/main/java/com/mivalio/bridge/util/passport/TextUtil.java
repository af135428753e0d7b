/*
 * URL-encodes a string with the charset set in Configuration; an unsupported charset is printed
 * and yields an empty string.
 */
package com.mivalio.bridge.util.passport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextUtil {
	
	public static String urlEncode(String urlString) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(urlString, Configuration.charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}
	
}
