/*
 * Holds the HTTP and TCP host/port pairs; Jackson maps httpip, httpport, tcpip and tcpport onto
 * the camel-case fields, and ports are kept as strings, so numeric use needs parsing first.
 */
package com.selnoren.taxi.domain;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServerInfo {
	@JsonProperty("httpip")
	private String httpIp;
	@JsonProperty("httpport")
	private String httpPort;
	@JsonProperty("tcpip")
	private String tcpIp;
	@JsonProperty("tcpport")
	private String tcpPort;

	public String getHttpIp() {
		return httpIp;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public String getTcpIp() {
		return tcpIp;
	}

	public String getTcpPort() {
		return tcpPort;
	}

	public void setHttpIp(String httpIp) {
		this.httpIp = httpIp;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	public void setTcpIp(String tcpIp) {
		this.tcpIp = tcpIp;
	}

	public void setTcpPort(String tcpPort) {
		this.tcpPort = tcpPort;
	}
}
