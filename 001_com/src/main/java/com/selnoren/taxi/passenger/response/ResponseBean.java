package com.selnoren.taxi.passenger.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 应答的公共部分: cmd / code / msg 即 com.mivalio.bridge.http.base.ResponseBean, 另带服务器回填的请求时间戳 ts.
 */
public class ResponseBean extends com.mivalio.bridge.http.base.ResponseBean {

	@JsonProperty("ts")
	protected long ts;

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}
}
