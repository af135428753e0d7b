/*
 * Response carrying one android.net.Uri, null until setUri assigns it.
 */
package com.selnoren.taxi.passenger.response;

import android.net.Uri;

/**
 * @brief   推荐好友发短信，拿到的Uri数据
 */
public class SmsSendResponse extends ResponseBean{
	private Uri uri;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
