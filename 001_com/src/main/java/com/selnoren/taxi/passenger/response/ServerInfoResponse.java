/*
 * Response wrapper carrying one ServerInfo in result, null until setResult assigns it.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.domain.ServerInfo;

/**
 * @brief 服务器信息返回
 */
public class ServerInfoResponse extends ResponseBean {
	private ServerInfo result;

	public ServerInfo getResult() {
		return result;
	}

	public void setResult(ServerInfo result) {
		this.result = result;
	}

}
