/*
 * Manages the pickup, driver-car, destination and my-location overlays on the business-car order
 * screen. initOverlays must run first; the car popup uses the configured accept icon when one is
 * available. Each update method adds a marker and shows it on first use, then moves it afterwards.
 * drawRoute places the car at the route's from point and either hides its info window or replaces
 * the adapter and shows it. updateMyLocationForHomepage moves the my-location marker and refreshes
 * the start and car popups.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.graphics.Bitmap;

import com.amap.api.maps.MapView;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

import unnamed.SpCarOrderInfoPopupAdapter;
import unnamed.SpCarTextPopupAdapter;

/**
 * <pre>
 * 展示订单信息页面覆盖物地图管理类。
 * 包括：上车地点气泡、司机位置气泡、结束点气泡、我的位置气泡、文字气泡。
 * 
 */
public class KDSPCarOrderInfoFragmentOverlays extends KDBaseBusinessOverlay {
	private KDMapPopupOverlay carPopup;
	private KDMapPopupOverlay startPopup;
	private KDMapPopupOverlay destPopup;
	private KDMapMyLocationOverlay myLocationOverlay;
	private MapView amapView;

	/**
	 * 
	 * @param mapView
	 */
	public KDSPCarOrderInfoFragmentOverlays(KDMapView mapView) {
		super(mapView);
		// The same view typed as an AMap MapView; drawRoute stops when it is null.
		this.amapView = mapView;
	}

	/**
	 * 初始化所有覆盖物。
	 */
	@Override
	public void initOverlays() {
		startPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.icon_start_all);
		Bitmap bitmap = App.getInstance().getTaxiGlobalConfigManager().getScAcceptIcon();
		if(bitmap != null){
			carPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, bitmap);
		}else{
			carPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.wait_icon_car_business);
		}
		destPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.business_icon_destination);
		myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView, R.drawable.location_sensor_oritation_marker, R.drawable.icon_home_loaction, true, true);
	}

	/**
	 * 显示地图上所有覆盖物。
	 */
	@Override
	public void showOverlays() {
		startPopup.hide();
		carPopup.hide();
		destPopup.hide();
		myLocationOverlay.hide();
	}

	/**
	 * 隐藏地图上所有覆盖物。
	 */
	@Override
	public void hideOverlays() {
		startPopup.clear();
		carPopup.clear();
		destPopup.clear();
		myLocationOverlay.clear();
	}

	/**
	 * 处理开始点、当前位置覆盖物。
	 */
	public void showStartAndMyLocation() {
		if (startPopup != null) {
			startPopup.hide();
		}
		if (myLocationOverlay != null) {
			myLocationOverlay.hide();
		}
	}

	/**
	 * 处理开始点和当前位置覆盖物，并把目的地覆盖物放到给定位置。
	 * @param startLatLng
	 */
	public void updateStart(KDLatLng startLatLng) {
		// startPopup and myLocationOverlay are used without null checks, and the given point goes
		// onto destPopup rather than startPopup.
		startPopup.hide();
		myLocationOverlay.hide();
		if(destPopup != null){
			if(destPopup.getMarkerCount() == 0){
				destPopup.addMarker(startLatLng);
				destPopup.show();
			}else{
				destPopup.setLocation(startLatLng);
			}
		}
	}

	/**
	 * 画线。
	 * @param fromLat
	 * @param fromLng
	 * @param toLat
	 * @param toLng
	 * @param showWindow 传给司机位置气泡的适配器
	 * @param isBookSuc 为true时隐藏司机位置气泡的信息窗口
	 */
	public void  drawRoute(double fromLat, double fromLng, double toLat, double toLng, boolean showWindow, boolean isBookSuc) {
		// A from point with both coordinates at most 3 skips drawing, e.g. (0, 0); the to point is
		// not checked.
		if (fromLat <= 3 && fromLng <= 3) {
			return;
		}

		KDLatLng latlngFrom = new KDLatLng(fromLat, fromLng);
		KDLatLng latlngTo = new KDLatLng(toLat, toLng);
		if (amapView == null) {
			return;
		}
		if (this.carPopup != null) {
            if (this.carPopup.getMarkerCount() == 0) {
                this.carPopup.addMarker(latlngFrom);
                this.carPopup.show();
            } else {
                this.carPopup.setLocation(latlngFrom);
            }
		}
		
		// When isBookSuc is true, the window is hidden and the adapter is left as it was. When
		// false, a new adapter with both endpoints and showWindow is installed, then the window is
		// shown and refreshed.
		if(isBookSuc){
			this.carPopup.hideInfoWindow();
		}else{
			this.carPopup.setAdapter(new SpCarOrderInfoPopupAdapter(this, latlngFrom, latlngTo, showWindow));
			this.carPopup.showInfoWindow();
			this.carPopup.refresh();
		}

	}

	/**
	 * 刷新上车地点
	 * @param startLatLng
	 */
	public void updateStartPopup(KDLatLng startLatLng) {
		if (this.startPopup == null) {
			return;
		}
		if (this.startPopup.getMarkerCount() == 0) {
			this.startPopup.addMarker(startLatLng);
			this.startPopup.show();
		} else {
			this.startPopup.setLocation(startLatLng);
		}
	}

	/**
	 * 刷新司机位置
	 * @param latLng
	 * @param needAnima
	 */
	public void updateCarPopup(KDLatLng latLng, boolean needAnima) {

		if (this.carPopup == null) {
			return;
		}
		
		// Zero markers means the car has not been placed yet, so the first call adds and shows it
		// and later calls move it.
		if (this.carPopup.getMarkerCount() == 0) {
			this.carPopup.addMarker(latLng);
			this.carPopup.show();
		} else {
			this.carPopup.setLocation(latLng);
		}
		
	}



	/**
	 * 文字气泡，上车点
	 * @param slatlng
	 * @param startEditText
	 */
	public void showStartText(KDLatLng slatlng, String startEditText) {
		// Only startEditText reaches the adapter; startPopup must already exist.
		this.startPopup.setAdapter(new SpCarTextPopupAdapter(this, startEditText));
		this.startPopup.showInfoWindow();
	}



        /**
         * 更新我的位置覆盖物位置
         * @param latLng 位置
         */
	public void updateMyLocationForHomepage(KDLatLng latLng) {
            // destPopup is not refreshed here, only the start and car popups.
            if (myLocationOverlay != null) {
                PLog.debug("morning", "refreshMyLocationOverlayForHomepage");
                myLocationOverlay.updateLocation(latLng);
            }
            if (startPopup != null) {
                startPopup.refresh();
            }

            if (carPopup != null) {
                carPopup.refresh();
            }
	}

	public void clearOverlays() {
		// Delegates to hideOverlays, which clears all four overlays.
		hideOverlays();
	}
}
