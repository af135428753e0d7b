/*
 * Remote or local choice, each carrying an integer code.
 */
package org.android.agoo.net.channel;

public enum VoteResult {
	REMOTE (1), LOCAL (0);

	private int value;

	private VoteResult (int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
