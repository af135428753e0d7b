/*
 * Carries one int type, set in the constructor and publicly writable.
 */
package com.mivalio.bridge.eventbus.taxi;

public class HomepageDialogTransEvent {
	public int type;
	public HomepageDialogTransEvent(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

}
