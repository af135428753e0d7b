/*
 * Runnable that shows the server-error string resource as a toast, using the application instance
 * as the context.
 */
package com.selnoren.taxi.passenger.platform;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ToastUtils;

class ServerErrorTask implements Runnable{
	final TaxiHandler handler;
	ServerErrorTask(TaxiHandler handler) {
		this.handler = handler;
	}
	
	public void run() {
		ToastUtils.showToast(App.getInstance(), R.string.server_error);
	}
}
