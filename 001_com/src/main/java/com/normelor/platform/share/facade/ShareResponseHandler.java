/*
 * Gives share requests a TaxiHandler built on the base context, keeping a reference to the owning
 * proxy.
 */
package com.normelor.platform.share.facade;

import android.content.Context;

import com.selnoren.taxi.passenger.platform.TaxiHandler;

/**
 * Response handler for share requests; responses are ignored.
 */
class ShareResponseHandler extends TaxiHandler {

	final KDShareProxy proxy;

	/**
	 * The base context must reach TaxiHandler first, because a Java super call must open the
	 * constructor.
	 */
	ShareResponseHandler(final KDShareProxy proxy, Context baseContext) {
		super(baseContext);
		this.proxy = proxy;
	}

	@Override
	public void handleResponse(int reqType, int errorCode, String errorMsg, Object body) {
	}

}
