/*
 * Holds two host lists, the primary (TCP) group and the backup (HTTP) group, each with a cursor
 * that marks the current entry. The getters read host and port at the cursor. nextHost and
 * nextBackupHost advance the cursor round-robin, and the set methods replace a group with a single
 * entry and reset its cursor.
 */
package com.selnoren.taxi.passenger.http;

import java.util.ArrayList;
import java.util.List;

public class ConnectConfig {
	
	
	private List<HostEntry> hosts = new ArrayList<HostEntry>();
	
	private List<HostEntry> backupHosts = new ArrayList<HostEntry>();
	
	private int hostIndex = 0;
	
	private int backupHostIndex = 0;

	/**
	 * Throws IndexOutOfBoundsException while hosts is empty, as it is after clearHosts.
	 */
	public String getHost() {
		return hosts.get(hostIndex).host;
	}
	
	public String getBackupHost() {
		return backupHosts.get(backupHostIndex).host;
	}
	
	public int getPort() {
		return hosts.get(hostIndex).port;
	}
	
	public int getBackupPort() {
		return backupHosts.get(backupHostIndex).port;
	}
	
	public int getDefaultPort() {
		return 8443;
	}
	
	public void nextHost() {
		hostIndex++;
		// Wraps around: with three hosts, index 2 becomes 3 % 3 = 0. If the list is empty, the
		// modulo divides by zero and throws ArithmeticException.
		hostIndex = hostIndex % hosts.size();
	}
	
	public void nextBackupHost() {
		backupHostIndex++;
		backupHostIndex = backupHostIndex % backupHosts.size();
	}
	
	public void addHost(String host, int port) {
		HostEntry hostEntry = new HostEntry();
		hostEntry.host = host;
		hostEntry.port = port;
		hosts.add(hostEntry);
	}
	
	public void addBackupHost(String host, int port) {
		HostEntry hostEntry = new HostEntry();
		hostEntry.host = host;
		hostEntry.port = port;
		backupHosts.add(hostEntry);
	}
	
	public void setHost(String host, int port) {
		List<ConnectConfig.HostEntry> sets = new ArrayList<HostEntry>();
		HostEntry hostEntry = new HostEntry();
		hostEntry.host = host;
		hostEntry.port = port;
		sets.add(hostEntry);
		this.hosts = sets;
		hostIndex = 0;
	}
	
	public void clearBackupHosts() {
		// backupHostIndex is left unchanged here; setHttpAddress resets it after adding its one
		// entry.
		backupHosts.clear();
	}
	
	public void clearHosts() {
		hosts.clear();
		hostIndex = 0;
	}
	
	/** 短连接(HTTP)地址即备用主机一组 */
	public void setHttpAddress(String host, int port) {
		clearBackupHosts();
		addBackupHost(host, port);
		backupHostIndex = 0;
	}

	/** 长连接(TCP)地址即主机一组 */
	public void setTcpAddress(String host, int port) {
		setHost(host, port);
		hostIndex = 0;
	}

	public String getTcpHost() {
		return getHost();
	}

	static class HostEntry {
		public String host = null;
		public int port = 0;

		private HostEntry() {
		}
	}
}
