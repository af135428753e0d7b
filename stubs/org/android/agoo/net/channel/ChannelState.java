// Stand-in for the Agoo push SDK's org.android.agoo.net.channel.ChannelState (the vendor SDK is not served by any
// registry): the states of a data channel, in the manner of the in-tree VoteResult.
package org.android.agoo.net.channel;

public enum ChannelState {
	DISCONNECTED (0), CONNECTING (1), CONNECTED (2), DISCONNECTING (3);

	private int value;

	private ChannelState (int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
