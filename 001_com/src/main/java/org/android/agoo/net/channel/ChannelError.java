package org.android.agoo.net.channel;

/**
 * Why a push sent on an IDataChannel failed, as IPushHandler.onPushError reports it.
 */
public enum ChannelError {
	NETWORK_UNAVAILABLE, CONNECT_FAILED, CHANNEL_CLOSED, SEND_FAILED, SERVER_ERROR, UNKNOWN
}
