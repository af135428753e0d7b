/*
 * Runnable that logs the user out through the app-wide login state manager, passing true.
 */
package com.selnoren.taxi.passenger.platform;

import com.selnoren.taxi.passenger.App;

class LogoutTask implements Runnable{
	final TaxiHandler handler;
	LogoutTask(TaxiHandler handler) {
		this.handler = handler;
	}
	
	public void run() {
		App.getInstance().getLoginStateManager().logout(true);
	}
}
