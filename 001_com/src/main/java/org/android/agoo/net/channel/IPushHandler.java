package org.android.agoo.net.channel;

import java.util.Map;

/**
 * Callbacks for messages sent with IDataChannel.sendPush and for data pushed back. The msgid
 * parameter identifies the message each callback concerns.
 */
public interface IPushHandler {


	/**
	 * 收包回调
	 * @param handback
	 * @param msgid
	 * @param date
	 * @param headers
	 */
	public abstract void onPushSent(Object handback, final long msgid, long date, Map<String, String> headers);
	
	/**
	 * 数据推送回调，数据包需要返回ack包
	 * @param handback
	 * @param msgid
	 * @param data
	 */
	public abstract void onPushReceived(Object handback, final long msgid, final String serviceName, final byte[] data);
	
	/**
	 * push发包失败回调
	 * @param handback
	 * @param msgid
	 * @param errCode
	 * @param headers
	 * @param e
	 */
	public abstract void onPushError(Object handback, final long msgid, ChannelError errCode, Map<String, String> headers, Throwable e);

	public abstract void onPushTimeout(Object handback, final long msgid);
	
	/**
	 * Receives the service name and payload, as onPushReceived does.
	 */
	public abstract void onPushRetry(Object handback, final long msgid, final String serviceName, final byte[] data);

	public abstract void onPushAck(Object handback, long msgid);
}
