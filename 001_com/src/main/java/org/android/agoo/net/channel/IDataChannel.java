/*
 * Contract for a data channel: lifecycle calls, a state and heartbeat query, and two send paths,
 * push results reported through IPushHandler and pull results through IPullHandler.
 */
package org.android.agoo.net.channel;

import android.content.Context;

import java.util.Map;

public interface IDataChannel {

	public abstract void connect();
	
	public abstract void disconnect();

	public abstract ChannelState getState();
	
	public abstract void start();
	
	public abstract void stop();
	
	public abstract void sendPush(Object handback, Context ctx, String serviceName, Map<String, String> headers, long timeout, IPushHandler handler);
	
	public abstract void sendPull(String path, byte[] data, IPullHandler handler);

	public abstract long getHeartbeatInterval();
}
