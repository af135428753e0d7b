/*
 * Holds one chat conversation identified by a key. Messages are appended to a Vector, and every
 * registered MessageListener hears about new messages and status changes. Outgoing sends are
 * queued as SendMessageRunnable tasks on the session's own executor. Sessions are created through
 * ChatSessionManager, which each session keeps as its owner.
 */
package com.selnoren.taxi.passenger.service.engine;

import android.net.Uri;
import android.os.Bundle;

import com.selnoren.taxi.passenger.domain.ChatMessage;
import com.mivalio.bridge.util.RspCode;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.SendMessageRunnable;

public class ChatSession {

	private ChatSessionManager manager;

	private Vector<ChatMessage> messages;
	private Executor executor;
	private CopyOnWriteArrayList<MessageListener> listeners;
	private String key;

	ChatSession(String key, ChatSessionManager manager) {
		this.key = key;
		this.messages = new Vector<ChatMessage>();
		this.manager = manager;
		// One worker thread per session, so queued sends run one at a time in submission order.
		this.executor = Executors.newSingleThreadExecutor();

		listeners = new CopyOnWriteArrayList<MessageListener>();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public synchronized void addListener(MessageListener listener) {
		if (listener == null) {
			return;
		}

		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(MessageListener listener) {
		listeners.remove(listener);
	}

	public void runAsync(Bundle extra,Uri message) {
		executor.execute(new SendMessageRunnable(this,extra, message));
	}

	public void addMessage(ChatMessage message) {
		messages.add(message);
		// Listeners run on the caller's thread, and the copy-on-write list lets a listener remove
		// itself while being notified.
		for (MessageListener listener : listeners) {
			listener.onMessage(this, message);
		}
	}

	public void notifyMessageStatus(ChatMessage message, RspCode status) {
		for (MessageListener listener : listeners) {
			listener.onMessageStatus(this, message, status);
		}
	}

	public void handleResult(String place, RspCode status) {
	}

	public List<ChatMessage> getMessages() {
		return null;
	}

	public static ChatSessionManager getManager(ChatSession cs) {
		return cs.manager;
	}

}
