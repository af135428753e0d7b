/*
 * Receives a session's new messages and per-message status results, called by ChatSession on the
 * notifying thread.
 */
package com.selnoren.taxi.passenger.service.engine;

import com.selnoren.taxi.passenger.domain.ChatMessage;
import com.mivalio.bridge.util.RspCode;

public interface MessageListener {

    public void onMessage(ChatSession session,ChatMessage message);

    public void onMessageStatus(ChatSession session, ChatMessage message, RspCode status);

}
