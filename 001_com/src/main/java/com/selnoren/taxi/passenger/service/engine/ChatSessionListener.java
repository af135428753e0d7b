/*
 * Callback fired when ChatSessionManager creates a session, before the session is stored.
 */
package com.selnoren.taxi.passenger.service.engine;

public interface ChatSessionListener {
	public void onSessionCreated(ChatSession session);
}
