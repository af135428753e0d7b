/*
 * Callback for chat events: start, end and error signals, plus each received message as
 * ContentValues.
 */
package com.selnoren.taxi.passenger.callback;

import android.content.ContentValues;

public interface ChatMsgCallback {

	public void onChatStarted();
	
	public void onChatEnded();
	
	public void onChatError();
	
	public void onMessageReceived(ContentValues cv);
	
}
