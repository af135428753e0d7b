package com.normelor.platform.http;

import com.normelor.platform.PLog;

/**
 * HttpTask 与 DefaultHandler 用的小工具: 连接结果码的文字, 以及服务器要求认证时的处理.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/** 非 2xx/3xx 的结果码写成 "ERROR_HTTP_" 加结果码, 如 "ERROR_HTTP_404" */
	public static String getResultString(int connectCode) {
		return "ERROR_HTTP_" + connectCode;
	}

	/**
	 * 服务器以 401 和 WWW-Authenticate 要求认证. 这里没有可用的凭据, 把 401 连同认证要求交给命令的
	 * handler.
	 */
	public static void authenticate(Command command, String challenge) {
		PLog.debug(TAG, "authenticate: " + challenge);
		if (command.getHandler() != null) {
			command.getHandler().handleResponseDefault(401, challenge, command.getRequestId());
		}
	}
}
