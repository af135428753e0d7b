/*
 * Keeps the chat sessions and hands out one session per key. A session is created on the first
 * request for its key and announced to the registered ChatSessionListeners. Subclasses supply
 * onMessage, and the Handler built at construction wraps this manager.
 */
package com.selnoren.taxi.passenger.service.engine;

import android.os.Handler;

import com.selnoren.taxi.passenger.domain.ChatMessage;
import com.selnoren.taxi.passenger.service.CoreService;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.SmsSendResultHandler;

/**
 * 管理会话
 */
public abstract class ChatSessionManager{

	public CoreService service;
	public Handler handler;

	private CopyOnWriteArrayList<ChatSessionListener> listeners;
	protected Vector<ChatSession> sessions;

	public ChatSessionManager() {
		handler = new SmsSendResultHandler(this);

		listeners = new CopyOnWriteArrayList<ChatSessionListener>();
		sessions = new Vector<ChatSession>();
	}

	protected abstract void onMessage(ChatSession session, ChatMessage message);

	public boolean hasSessions() {
		return sessions != null && sessions.size() != 0 ? true : false;
	}

	public synchronized void addListener(ChatSessionListener listener) {
		if (listener == null) {
			return;
		}
		// Null and duplicate listeners are skipped.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ChatSessionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Searches linearly by key under the manager lock. On a miss it creates the session, notifies
	 * listeners, and only then stores it, so listeners run before the session shows up in
	 * hasSessions or later lookups.
	 */
	public synchronized ChatSession getOrCreateSession(String key) {
		ChatSession session;
		Iterator<ChatSession> it = sessions.iterator();
		while (it.hasNext()) {
			session = it.next();

			if (session.getKey().equals(key)) {
				return session;
			}
		}

		session = new ChatSession(key, this);
		for (ChatSessionListener l : listeners) {
			l.onSessionCreated(session);
		}

		sessions.add(session);

		return session;
	}

	/**
	 * Synchronized so the removal cannot run while getOrCreateSession is iterating.
	 */
	public synchronized void removeSession(ChatSession session) {
		sessions.remove(session);
	}


}
