/*
 * Requests the orders that have partial payments for a user and reports the outcome as a
 * SpecialCarPartialPayEvent handed to the default EventManager. The request tag from the
 * constructor goes with every send, and both success and error deliver an event.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarPartialPayEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.GetPartialPayOrderRequest;
import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;

public class SpecialCarPartialPayManager {
	
	private String requestTag;
	
	public SpecialCarPartialPayManager(String tag) {
		this.requestTag = tag;
	}
	
	// 获取含有部分支付的订单
	public void requestPartialPayOrder(String mPid) {
		 
		
		GetPartialPayOrderRequest mGetPartialPayOrderRequest = new GetPartialPayOrderRequest();
		mGetPartialPayOrderRequest.setUid(mPid);
		((KDHttpManager)BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(requestTag, mGetPartialPayOrderRequest, new KDHttpManager.KDHttpListener<GetPartialResponse>() {

			@Override
			public void onResult(GetPartialResponse response) {
				
				SpecialCarPartialPayEvent mSpecialCarPartialPayEvent = new SpecialCarPartialPayEvent();
				
				// Any other code, or a null response, still hands the event on, just with no
				// response attached.
				if (null != response && 0 == response.getCode()) {
					mSpecialCarPartialPayEvent.setPartialPayOrderResponse(response.getResult());
				}

				EventManager.getDefault().register(mSpecialCarPartialPayEvent);
			}

			@Override
			public void onError(int code) {
				
				// On error the event carries no response, so receivers see the same shape as for a
				// failed response.
				SpecialCarPartialPayEvent mSpecialCarPartialPayEvent = new SpecialCarPartialPayEvent();
				EventManager.getDefault().register(mSpecialCarPartialPayEvent);

			}
		}, GetPartialResponse.class);
	}
}
