/*
 * Applies send results to the stored message: the row at the response's Uri gets status 2 for code
 * 0, with a sound, and status 3 for any other code.
 */
package com.selnoren.taxi.passenger.service.engine;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.selnoren.taxi.passenger.response.SmsSendResponse;
import com.selnoren.taxi.passenger.utils.ToastUtils;

class SendResultHandler extends Handler {
	final ChatSessionManager manager;

	SendResultHandler(final ChatSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		SmsSendResponse response = (SmsSendResponse) msg.obj;
		ContentValues values = new ContentValues();
		// A message with no object updates nothing.
		if(response != null) {
			if(response.getCode() == 0) {
				MySoundPool.getInstance().playSound(2);
				values.put("status", Integer.valueOf(2));
			} else if(response.getCode()==-200){
				values.put("status", Integer.valueOf(3));
			} else {
				values.put("status", Integer.valueOf(3));
				// Code 3015 still gets status 3, and also shows the closed-chat toast from the
				// manager's service.
				if(response.getCode() == 3015) {
					ToastUtils.show(manager.service, R.string.chatsessionmanager_close_chat);
				}
			}
			// The selection is null, so the row is chosen by the Uri alone.
			manager.service.getContentResolver().update(response.getUri(), values, null, null);
		}
	}
}
