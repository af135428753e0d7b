/*
 * Receives the AlipayBindStateResponce produced when the Alipay binding state is checked.
 */
package com.selnoren.taxi.passenger.callback;

import com.selnoren.taxi.passenger.response.AlipayBindStateResponce;

public interface OnAlipayCheckListener {

	void onAlipayBindStateReceived(AlipayBindStateResponce response);
	
}
