/*
 * Listener with two homepage actions: an introduce click and an order-type switch by position.
 */
package com.selnoren.taxi.passenger.callback;

public interface HomepagSpecialCarGuideDialigListener {

	void onSpecialCarIntroduceClick();
	
	void onHomepageOrderTypeTransfer(int position);
	
}
