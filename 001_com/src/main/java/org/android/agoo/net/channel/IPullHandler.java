package org.android.agoo.net.channel;

import java.util.Map;

/**
 * Receives the outcome of IDataChannel.sendPull: status, headers and body.
 */
public interface IPullHandler {
	/**
	 * 拉信息结果返回
	 * @param handback
	 * @param path
	 * @param status
	 * @param headers
	 * @param data
	 */
	public abstract void onPullResult(Object handback, String path, int status, Map<String, String> headers, byte[] data);

}
