// Stand-in for the Agoo push SDK's org.android.agoo.net.channel.ChannelError (the vendor SDK is not served by any
// registry): why a push could not be sent, in the manner of the in-tree VoteResult.
package org.android.agoo.net.channel;

public enum ChannelError {
	NETWORK_UNAVAILABLE (-1), CONNECT_FAILED (-2), SEND_FAILED (-3), CHANNEL_CLOSED (-4);

	private int value;

	private ChannelError (int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
