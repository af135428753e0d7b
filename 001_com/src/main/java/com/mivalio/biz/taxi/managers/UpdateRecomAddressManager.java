/*
 * Sends a user's chosen point of interest to the server as a recommended-address update, using its
 * title, snippet and recommendation type, and posts the outcome as an UpdateRecomAddressEvent.
 */
package com.mivalio.biz.taxi.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.UpdateRecomAddressEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.UpdateRecomAddressRequest;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;

public class UpdateRecomAddressManager {
	
	public static final String TAG = UpdateRecomAddressManager.class.getSimpleName();
	
	/**
	 * poiItem is final so the callback can attach it to the success event. Failure events, from a
	 * null response, a non-zero code or a transport error, carry no item.
	 */
	public void updateRecomAddress(String userId, final KDPoiItem poiItem) {
		UpdateRecomAddressRequest request = new UpdateRecomAddressRequest(
				userId, poiItem.getTitle(), poiItem.getSnippet(),
				poiItem.getRecomfaddrtype());
		KDHttpManager httpManager = (KDHttpManager) BridgeFactory
				.get("com.selnoren.taxi.passenger.HTTP");
		// TAG is passed as the request method name.
		httpManager.send(TAG, request,
				new KDHttpManager.KDHttpListener<ResponseBean>() {

					@Override
					public void onResult(ResponseBean responseBean) {
						if (responseBean != null && responseBean.getCode() == 0) {
							UpdateRecomAddressEvent event = new UpdateRecomAddressEvent();
							event.setSuccess(true);
							event.setItem(poiItem);
							EventManager.getDefault().post(event);
						} else {
							UpdateRecomAddressEvent event = new UpdateRecomAddressEvent();
							event.setSuccess(false);
							EventManager.getDefault().post(event);
						}
					}

					@Override
					public void onError(int id) {
						UpdateRecomAddressEvent event = new UpdateRecomAddressEvent();
						event.setSuccess(false);
						EventManager.getDefault().post(event);
					}
				}, ResponseBean.class);
		
	}


}
