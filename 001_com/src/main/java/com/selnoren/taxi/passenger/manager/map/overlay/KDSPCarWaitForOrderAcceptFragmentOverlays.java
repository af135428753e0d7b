/*
 * Manages the pickup popup and nearby business-car markers on the screen shown while waiting for a
 * driver to accept. initOverlays must run before any other method, since none of them null-check
 * the overlays. updateStart adds the pickup marker on first use and moves it afterwards. showCars
 * hands the list of car positions to the car overlay and shows it.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.graphics.Bitmap;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

import java.util.List;

/**
 * <pre>
 * 提示司机接单页面覆盖物地图管理类。
 * 包括：上车地点覆盖物、附近专车司机覆盖物。
 */
public class KDSPCarWaitForOrderAcceptFragmentOverlays extends KDBaseBusinessOverlay {
	/**
	 * 开始点
	 */
	private KDMapPopupOverlay startPopup;
	/**
	 * 司机图标
	 */
	private KDMapOverlay carOverlay;

	/**
	 * 
	 * @param mapView
	 */
	public KDSPCarWaitForOrderAcceptFragmentOverlays(KDMapView mapView) {
		super(mapView);
	}

	/**
	 * 初始化所有覆盖物。
	 */
	@Override
	public void initOverlays() {
		startPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.icon_start_all);
		// Uses the configured business home icon when present; otherwise it uses the bundled
		// business car drawable.
		Bitmap bitmap = App.getInstance().getTaxiGlobalConfigManager().getScHomeIcon();
		if(bitmap!=null){
			carOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView,bitmap);
		}else{
			carOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView,R.drawable.icon_car_business);
		}
		
	}

	/**
	 * 显示地图上所有覆盖物。
	 */
	@Override
	public void showOverlays() {
		startPopup.hide();
		carOverlay.hide();
	}

	/**
	 * 隐藏地图上所有覆盖物。
	 */
	@Override
	public void hideOverlays() {
		startPopup.clear();
		carOverlay.clear();
	}

	/**
	 * 刷新上车地点位置
	 * @param startLatLng
	 */
	public void updateStart(KDLatLng startLatLng) {
		if(startPopup.getMarkerCount() == 0){
			startPopup.addMarker(startLatLng);
			startPopup.show();
		}else{
			startPopup.setLocation(startLatLng);
		}
	}

	/**
	 * 刷新开始点
	 */
	public void refreshStartPopup(){
		startPopup.refresh();
	}
	
	/**
	 * 显示专车
	 * @param list 专车位置集合
	 */
	public void showCars(List<KDLatLng> list){
		// carOverlay is created once in initOverlays, so repeated calls reuse the same overlay
		// instead of building a new one per call as the homepage manager does.
		carOverlay.addMarkers(list);
		carOverlay.show();
	}
	

}
