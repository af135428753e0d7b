/*
 * Gives Connection a ChannelImpl, a plain TCP socket, for the host and port it opens.
 */
package com.mivalio.capabilities.tcp;

/**
 * Connection implement
 */
public class ConnectionImpl extends Connection{

	public ConnectionImpl() {
	}

	@Override
	protected Channel createChannel(String ip, int port) {
		return new ChannelImpl(ip, port);
	}

}
