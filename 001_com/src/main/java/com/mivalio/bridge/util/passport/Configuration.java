package com.mivalio.bridge.util.passport;

/**
 * Shared mutable settings; changing charsetName changes every TextUtil.urlEncode result.
 */
public class Configuration {
	
	public static int maxRetries = 5;
	
	/**
	 * charset used for URL-encoding parameters
	 */
	public static String charsetName = "UTF-8";
}
