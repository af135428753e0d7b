/*
 * Holds the push connection: it builds the transaction manager first and then the chat session and
 * account status managers that register with it, and keeps a TCP channel plus an optional local
 * channel. sendCommand, sendLocation, connect, send and shutdown check tcpChannel for null, so
 * they do nothing until createChannels has run. Incoming primitives go through dispatch to the
 * transaction manager.
 */
package com.selnoren.taxi.passenger.service.imps;

import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.service.engine.AccountStatusManager;
import com.selnoren.taxi.passenger.service.engine.ChatSessionManager;
import com.selnoren.taxi.passenger.service.engine.ImConnection;
import com.selnoren.taxi.passenger.service.local.LocalTcpCirChannel;

import java.io.IOException;

import org.json.JSONObject;

public class ImpsConnection extends ImConnection {
	ImpsTransactionManager transactionManager;
	CoreService coreService;
	private CirChannel tcpChannel;
	private CirChannel localChannel;
	
	private ImpsChatSessionManager chatSessionManager;
	private ImpsAccountStatusManager accountStatusManager;

	public ImpsConnection(CoreService service) {
		this.coreService = service;
		// Order matters: the ImpsChatSessionManager constructor reads coreService and
		// getTransactionManager, so both must be set first.
		transactionManager = new ImpsTransactionManager(this);
		chatSessionManager = new ImpsChatSessionManager(this);
		accountStatusManager = new ImpsAccountStatusManager(this);
	}
	public ImpsTransactionManager getTransactionManager() {
		return transactionManager;
	}
	@Override
	public ChatSessionManager getChatSessionManager() {
		return chatSessionManager;
	}

	@Override
	public AccountStatusManager getAccountStatusManager() {
		return accountStatusManager;
	}

	public void createChannels() {
		// The TCP channel is created and stopped at once and is started through connect, which
		// resets it; the local channel is created only when GlobalSwitch.localTcpEnabled is on.
		tcpChannel = new TcpCirChannel(this);
		tcpChannel.stop();
		if (GlobalSwitch.localTcpEnabled) {
			localChannel = new LocalTcpCirChannel(this);
			((LocalTcpCirChannel) localChannel).startup();
		}
	}
	
	/**
	 * Does nothing until createChannels has created the TCP channel.
	 */
	public void sendCommand(int cmd) {
		if (tcpChannel != null) {
			tcpChannel.sendStatus(cmd);
		}
	}
	
	public void sendLocation(double lat, double lon) {
		if (tcpChannel != null) {
			tcpChannel.sendLocation(lat, lon);
		}
	}
	
	@Override
	public void connect() {
		if (tcpChannel != null) {
			tcpChannel.reset();
		}
	}
	
	public void send(String sentence) {
		// Nothing is sent unless the channel reports connected; an IOException resets the channel
		// instead of being passed to the caller.
		if (tcpChannel != null && tcpChannel.isConnected()) {
			try {
				tcpChannel.send(sentence);
			} catch (IOException e) {
				tcpChannel.reset();
			}
		}
	}
	
	public void shutdown() {
		if (tcpChannel != null) {
			tcpChannel.close();
		}
		// The local channel is closed only while the switch is still on.
		if (GlobalSwitch.localTcpEnabled && localChannel != null) {
			localChannel.close();
		}
	}
	
	public void dispatch(Primitive primitive) {
		transactionManager.dispatch(primitive);
	}

	void handleJson(JSONObject json) {
		
	}
}
