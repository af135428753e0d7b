package org.android.agoo.net.channel;

/**
 * State of an IDataChannel, as getState reports it.
 */
public enum ChannelState {
	DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
}
