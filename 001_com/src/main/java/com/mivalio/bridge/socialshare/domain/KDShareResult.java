package com.mivalio.bridge.socialshare.domain;

/**
 * The outcome handed to KDSocialShareCallback. On success, channel and position are sent to the server
 * with step 2.
 */
public class KDShareResult {
	public int channel;
	public int position;
	public KDShareStatus status;

	public KDShareResult(KDShareStatus status, int channel) {
		this.status = status;
		this.channel = channel;
	}
	
	@Override
	public String toString() {
		return "[KDShareResult " +
				"status=" + status +
				",schannel=" + channel +
				",spos=" + position +
				"]";
	}
}
