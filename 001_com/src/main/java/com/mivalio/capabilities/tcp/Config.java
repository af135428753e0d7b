package com.mivalio.capabilities.tcp;

/**
 * Server address of a connection, as a config provider hands it out.
 */
public class Config {

	public String ip;

	public int port;

	public Config(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}
}
