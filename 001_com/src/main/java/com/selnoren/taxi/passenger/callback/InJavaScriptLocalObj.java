/*
 * Single entry point that receives a session id string from a JavaScript call.
 */
package com.selnoren.taxi.passenger.callback;

/**
 * webview js监听接口
 */
public interface InJavaScriptLocalObj {
	void handleJsCall(String sessionId);
}
