/*
 * Callback that ChatSessionManager.getSession invokes whenever it creates a new session.
 */
package com.mivalio.biz.taxi.talk;

public interface  ChatSessionListener {

    public void onSessionCreated(ChatSession session);
}
