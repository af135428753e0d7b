/*
 * Response bean that wraps a single ServerInfo object as its result, exposed through a plain
 * getter and setter.
 */
package com.selnoren.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;
import com.selnoren.taxi.domain.ServerInfo;

public class ServerInfoResponse extends ResponseBean{
	
	private ServerInfo result;

	public ServerInfo getResult() {
		return result;
	}

	public void setResult(ServerInfo result) {
		this.result = result;
	}
}
