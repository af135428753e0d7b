/*
 * Sends one chat message to the form URL and passes the parsed reply to the handler of the
 * session's manager. A bundle "type" of 1 posts the bundle as a form. Any other type reads the
 * file named by "fileName" and uploads its bytes together with the bundle. The message's Uri rides
 * along with the response so the handler can update that message.
 */
package com.selnoren.taxi.passenger.service.engine;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.http.HttpUtils;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.response.SmsSendResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;

class SendMessageTask implements Runnable {
	final ChatSession session;

	private final Bundle bundle;
	private final Uri uri;

	SendMessageTask(final ChatSession session, final Bundle bundle, final Uri uri) {
		this.session = session;
		this.bundle = bundle;
		this.uri = uri;
	}

	@Override
	public void run() {
		String ret = null;
		// "type" must hold a decimal string, or Integer.valueOf throws before anything is sent.
		int type=Integer.valueOf(bundle.getString("type"));
		if(type==1){
			ret = HttpUtils.postForm(URL.getFormUrl(), bundle);
		}else{
			File file = new File(bundle.getString("fileName"));
			byte[] bytes=Utils.readFileBytes(file);
			ret=HttpUtils.uploadFile(URL.getFormUrl(), bundle,"file",file.getName(),"application/x-www-form-urlencoded",bytes,Integer.valueOf(30008));
		}
		PLog.debug("com_selnoren_taxi","sendMessageAsync的ret："+ret);
		// A null or empty reply sends no message, so the handler never updates this message's
		// status.
		if(!TextUtils.isEmpty(ret)) {
			// The code comes from handleJsonCode, which also gets the handler. It can differ from
			// the code inside the parsed response.
			int code=Utils.handleJsonCode(ret, ChatSession.getManager(session).handler);
			if (code==0) {
				Message m = ChatSession.getManager(session).handler.obtainMessage();
				SmsSendResponse response = JsonUtil.fromJson(ret, SmsSendResponse.class);
				response.setUri(uri);
				m.obj = response;
				m.sendToTarget();
			}else{
				Message m = ChatSession.getManager(session).handler.obtainMessage();
				SmsSendResponse response = JsonUtil.fromJson(ret, SmsSendResponse.class);
				// Only a parsed reply with code -200 is forwarded here. Other failures send no
				// message.
				if(response!=null && response.getCode()==-200){
					response.setUri(uri);
					m.obj = response;
					m.sendToTarget();
				}
			}
		}
	}
}
