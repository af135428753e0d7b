/*
 * Manages the single pickup marker on the verification screen. initOverlays must run before
 * updateMarker, which places the marker on the first call and moves it on later ones.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;

/**
 * <pre>
 * 校验页面，地图气泡管理类。校验页面只包含上车点一个覆盖物。
 * 
 * </pre>
 */
public class KDOrderInfoVerifyFragmentOverlays extends KDBaseBusinessOverlay {
	/**
	 * 上车点
	 */
	private KDMapSingleMarkerOverlay marker;

	public KDOrderInfoVerifyFragmentOverlays(KDMapView mapView) {
		super(mapView);
	}

	@Override
	public void initOverlays() {
		marker = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.icon_start_all);
	}

	@Override
	public void showOverlays() {
		marker.hide();
	}

	@Override
	public void hideOverlays() {
		marker.clear();
	}

	public void updateMarker(KDLatLng latLng) {
		if (marker.getMarkerCount() == 0) {
			marker.addMarker(latLng);
			marker.show();
		}else{
			marker.setLocation(latLng);
		}
	}
	
	/**
	 * Makes the same hide() call as showOverlays but tolerates a marker that was never created.
	 */
	public void showMarker(){
		if(marker != null){
			marker.hide();
		}
	}

}
