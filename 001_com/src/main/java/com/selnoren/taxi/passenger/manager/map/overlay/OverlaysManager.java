/*
 * Creates and holds one overlay helper per map screen: home page, order check, waiting for
 * acceptance, order details, and the matching special-car screens. Each helper is built on first
 * request around the single map view given to the constructor. Every later call returns that same
 * instance, so all callers share its markers and state.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import com.mivalio.capabilities.gaode.map.KDMapView;

public class OverlaysManager {
	/**
	 * The one map view shared by every helper this class creates.
	 */
	private KDMapView mapView;
	private KDPublishHomepageFragmentOverlays publishHomepageOverlays;// 首页
	private KDOrderInfoVerifyFragmentOverlays orderInfoVerifyOverlays;
	private KDWaitForOrderAcceptFragmentOverlays waitForOrderAcceptOverlays;// 等待接单
	private KDOrderInfoFragmentOverlays orderInfoOverlays;// 订单详情
    private KDSPCarWaitForOrderAcceptFragmentOverlays spCarWaitForOrderAcceptOverlays;
    private KDSPCarOrderInfoFragmentOverlays spCarOrderInfoOverlays;
	public OverlaysManager(KDMapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Each getter follows the same lazy pattern: build the helper on the first call, then return
	 * the cached instance.
	 */
	public KDPublishHomepageFragmentOverlays getPublishHomepageOverlays() {
		if (publishHomepageOverlays == null) {
			publishHomepageOverlays = new KDPublishHomepageFragmentOverlays(
					mapView);
		}
		return publishHomepageOverlays;
	}

	public KDOrderInfoVerifyFragmentOverlays getOrderInfoVerifyOverlays() {
		if (orderInfoVerifyOverlays == null) {
			orderInfoVerifyOverlays = new KDOrderInfoVerifyFragmentOverlays(
					mapView);
		}
		return orderInfoVerifyOverlays;
	}

	public KDWaitForOrderAcceptFragmentOverlays getWaitForOrderAcceptOverlays() {
		if (waitForOrderAcceptOverlays == null) {
			waitForOrderAcceptOverlays = new KDWaitForOrderAcceptFragmentOverlays(
					mapView);
		}
		return waitForOrderAcceptOverlays;
	}

	public KDOrderInfoFragmentOverlays getOrderInfoOverlays() {
		if (orderInfoOverlays == null) {
			orderInfoOverlays = new KDOrderInfoFragmentOverlays(mapView);
		}
		return orderInfoOverlays;
	}

	public KDSPCarWaitForOrderAcceptFragmentOverlays getSpCarWaitForOrderAcceptOverlays() {
		if (spCarWaitForOrderAcceptOverlays == null) {
			spCarWaitForOrderAcceptOverlays = new KDSPCarWaitForOrderAcceptFragmentOverlays(
					mapView);
		}
		return spCarWaitForOrderAcceptOverlays;
	}

	public KDSPCarOrderInfoFragmentOverlays getSpCarOrderInfoOverlays() {
		if (spCarOrderInfoOverlays == null) {
			spCarOrderInfoOverlays = new KDSPCarOrderInfoFragmentOverlays(
					mapView);
		}
		return spCarOrderInfoOverlays;
	}

}
