package com.selnoren.taxi.passenger.platform;

import com.selnoren.taxi.passenger.App;

class LogoutTask implements Runnable{
	final TaxiHandler handler;
	LogoutTask(TaxiHandler h) {
		handler = h;
	}
	
	public void run() {
		App.getInstance().getLoginStateManager().logout(true);
	}
}
