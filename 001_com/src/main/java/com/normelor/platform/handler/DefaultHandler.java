/*
 * An Android Handler that carries an HTTP result code and payload to its own thread, turns the
 * code into a result string there and passes both to the subclass's handleResponse.
 */
package com.normelor.platform.handler;

import android.os.Handler;
import android.os.Message;

import com.normelor.platform.http.HttpUtil;
import com.normelor.platform.http.PlatformHandler;

public abstract class DefaultHandler extends Handler implements PlatformHandler{
	
	public void postResponse(int connectCode, Object result) {
		Message msg = obtainMessage();
		msg.arg1 = connectCode;
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 200 to 399 become ERROR_SUCCESS. Any other code, for example 404 or the -200 that
		// HttpTask reports, goes through HttpUtil.getResultString.
		if(msg.arg1 <= 199 || msg.arg1 >= 400){
			handleResponse(HttpUtil.getResultString(msg.arg1), msg.obj);
		} else{
			handleResponse("ERROR_SUCCESS", msg.obj);
		}
	}
	@Override
	public abstract void handleResponse(String connectCode, Object result); 
}
