/*
 * Response bean whose only declared field is an Android Uri, with a getter and setter.
 */
package com.selnoren.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;
import android.net.Uri;

public class SmsSendResponse extends ResponseBean {

	private Uri uri;
	
	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

}
