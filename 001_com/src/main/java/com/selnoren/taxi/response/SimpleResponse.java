package com.selnoren.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 只带公共部分(cmd / code / msg)的应答; 带数据的应答(如 UserInfoResponse)继承它.
 */
public class SimpleResponse extends ResponseBean {

	@Override
	public String toString() {
		return "SimpleResponse [cmd=" + cmd + ", code=" + code + ", msg=" + msg + "]";
	}
}
