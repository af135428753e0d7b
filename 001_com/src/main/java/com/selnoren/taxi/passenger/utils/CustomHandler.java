/*
 * Handler base class that forwards messages to onHandleMessage only while it is enabled.
 */
package com.selnoren.taxi.passenger.utils;

import android.os.Handler;
import android.os.Message;

public abstract class CustomHandler extends Handler {
	
	/**
	 * Starts false, so messages are consumed and dropped until setEnabled(true) is called.
	 */
	private boolean enabled;
	
	public CustomHandler() {
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(enabled) {
			onHandleMessage(msg);
		}
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	protected abstract void onHandleMessage(Message msg);
	
}
