/*
 * Response bean adding one long id, which reads 0 when it has never been set.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class SmsSendResponse extends ResponseBean {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
