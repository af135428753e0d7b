/*
 * Small string helpers for sharing.
 */
package com.normelor.platform.share.utils;

/**
 * 分享工具类
 */
public class ShareUtils {
	/**
	 * 分享在储存时的前缀
	 */
	public static final String SHARE_PREFIX = "kd_share";
	
	/**
	 * 去除空格
	 * @param content 待处理的字符串
	 * @return 返回去除空格后的字符串
	 */
	public static String removeSpaces(String content){
		// Removes only the space character, not tabs or newlines, and null stays null. Example: "a
		// b" becomes "ab".
		return content != null ? content.replace(" ", "") : content;
	}
	
	/**
	 * 获取当前时间戳
	 */
	public static String getTimestamp() {
		long millis = System.currentTimeMillis();
		return String.valueOf(millis);
	}
}
