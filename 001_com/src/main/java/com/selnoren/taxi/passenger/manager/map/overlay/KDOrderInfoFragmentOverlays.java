/*
 * Manages the start, end and my-location overlays on the order-filling map screen. initOverlays
 * must run first: it creates the start popup from a fixed drawable, the end popup from the
 * configured accept icon when one is available, and the my-location overlay. Location updates
 * follow one pattern: the first coordinate adds a marker and shows the overlay, and later ones
 * move it. drawRoute and showRoute show the end popup's info window. updateMyLocation refreshes
 * both popups after moving the my-location marker.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.graphics.Bitmap;

import com.amap.api.maps.MapView;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;

import java.util.LinkedList;

import unnamed.OrderInfoPopupAdapter;
import unnamed.TextPopupAdapter;

/**
 * <pre>
 * 订单填写页面，地图覆盖物管理类。
 * 包括：结束点气泡、开始点气泡、当前位置气泡、开始点文字气泡。
 * 
 * </pre>
 * 
 */
public class KDOrderInfoFragmentOverlays extends KDBaseBusinessOverlay {
	/**
	 * 结束点气泡覆盖物。
	 */
	private KDMapPopupOverlay endPopupOverlay;
	/**
	 * 地图View
	 */
	private MapView amapView;
	/**
	 * 开始点气泡覆盖物。
	 */
	private KDMapPopupOverlay startPopupOverlay;
	/**
	 * 当前位置覆盖物。
	 */
	private KDMapMyLocationOverlay myLocationOverlay;

	/**
	 * 
	 * @param mapView
	 */
	public KDOrderInfoFragmentOverlays(KDMapView mapView) {
		super(mapView);
		// KDMapView is assignable to the AMap MapView type, so both fields hold the same view.
		this.amapView = mapView;
	}

	@Override
	public void initOverlays() {
		startPopupOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.icon_start_all);
		// Falls back to a bundled drawable when the config manager has no accept icon bitmap.
		Bitmap bitmap = App.getInstance().getTaxiGlobalConfigManager().getAcceptIcon();
		if(bitmap != null){
			endPopupOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, bitmap);
		}else{
			endPopupOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.icon_taxi_end);
		}
		myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView, R.drawable.location_sensor_oritation_marker,
				R.drawable.icon_home_loaction, true, true);
	}

	/**
	 * 显示地图上所有覆盖物。
	 */
	@Override
	public void showOverlays() {
		startPopupOverlay.hide();
		endPopupOverlay.hide();
		myLocationOverlay.hide();
	}

	/**
	 * 隐藏地图上所有覆盖物。
	 */
	@Override
	public void hideOverlays() {
		startPopupOverlay.clear();
		endPopupOverlay.clear();
		myLocationOverlay.clear();
	}

	/**
	 * 根据开始点，结束点位置刷新地图。
	 * 
	 * @param startLatLng
	 * @param endLatLng
	 */
	public void updateLocations(KDLatLng startLatLng, KDLatLng endLatLng, boolean forceEnd) {
		// The end popup is updated before the start popup, and each skips its own bad input
		// independently.
		updateEndPopup(endLatLng, forceEnd);
		updateStartPopup(startLatLng);
	}

	/**
	 * 更新当前位置。
	 * 
	 * @param latLng
	 */
	public void updateMyLocation(KDLatLng latLng) {
		// Each overlay is skipped when initOverlays has not yet run.
		if (myLocationOverlay != null) {
			myLocationOverlay.updateLocation(latLng);
		}
		if (startPopupOverlay != null) {
			startPopupOverlay.refresh();
		}
		if (endPopupOverlay != null) {
			endPopupOverlay.refresh();
		}
	}

	/**
	 * 更新开始点位置。（开始位置不移动，所以不用平滑移动）
	 * 
	 * @param startLatLng
	 */
	public void updateStartPopup(KDLatLng startLatLng) {
		if (startPopupOverlay != null) {
			// A marker count of zero means the popup has not been placed yet, so the first call
			// adds and shows it and later calls only move it.
			if (startPopupOverlay.getMarkerCount() == 0) {
				startPopupOverlay.addMarker(startLatLng);
				startPopupOverlay.show();
			} else {
				startPopupOverlay.setLocation(startLatLng);
			}
		}
	}

	/**
	 * 平滑移动结束点。
	 * 
	 * @param list
	 * @param time
	 * @param flag
	 */
	public void smoothMoveMarker(LinkedList<KDMapSingleMarkerOverlay.SmoothMoveLatLng> list, long time, long flag) {
		// Uses NORMAL frequency; endPopupOverlay is used without a null check, so initOverlays
		// must have run.
		KDMapSingleMarkerOverlay.SmoothMoveParams params = new KDMapSingleMarkerOverlay.SmoothMoveParams(list, time,
				KDMapSingleMarkerOverlay.SmoothMoveFrequence.NORMAL, flag);
		endPopupOverlay.smoothMoveSingleMarker(params);
	}

	/**
	 * 更新结束点位置。（移动当前位置 或者跳跃移动）
	 * 
	 * @param endLatLng
	 * @param forceEnd
	 */
	public void updateEndPopup(KDLatLng endLatLng, boolean forceEnd) {
		if (endLatLng != null) {
			double latitude = endLatLng.getLatitude();
			double longitude = endLatLng.getLongitude();
			// A point with both latitude and longitude at most 3 is ignored, e.g. (0, 0) or (2.5,
			// -1); (3.1, 0) passes because only one side has to exceed 3.
			if (latitude <= 3 && longitude <= 3) {
				return;
			}
			if (this.endPopupOverlay == null) {
				return;
			}

			if (this.endPopupOverlay.getMarkerCount() == 0) {
				this.endPopupOverlay.addMarker(endLatLng);
				this.endPopupOverlay.show();
			} else {
				this.endPopupOverlay.setLocation(endLatLng);
			}
		}
	}

	/**
	 * 绘制线路
	 * @param fromLat
	 * @param fromLng
	 * @param fromType
	 * @param toLat
	 * @param toLng
	 * @param showWindow 结束点是否显示气泡
	 * @param hideDetail 结束气泡是否隐藏距离
	 */
	public void drawRoute(double fromLat, double fromLng, int fromType, double toLat, double toLng, boolean showWindow, boolean hideDetail) {
		if (fromLat <= 3 && fromLng <= 3) {
			return;
		}
		if (this.endPopupOverlay == null) {
			return;
		}
		// Returns without drawing until updateEndPopup or showRoute has placed the end marker.
		if (this.endPopupOverlay.getMarkerCount() == 0) {
			return;

		}
		KDLatLng latlngFrom = new KDLatLng(fromLat, fromLng);
		KDLatLng latlngTo = new KDLatLng(toLat, toLng);
		// Each call replaces any earlier adapter with one carrying this manager, both endpoints
		// and the two flags.
		this.endPopupOverlay.setAdapter(new OrderInfoPopupAdapter(this, latlngFrom, latlngTo, showWindow, hideDetail));
		this.endPopupOverlay.showInfoWindow();
		this.endPopupOverlay.refresh();
	}

	/**
	 * 单独展示某一条线路
	 * @param fromLat
	 * @param fromLng
	 * @param fromType
	 * @param toLat
	 * @param toLng
	 * @param showWindow
	 * @param hideDetail
	 */
	public void showRoute(double fromLat, double fromLng, int fromType, double toLat, double toLng, boolean showWindow, boolean hideDetail) {
		if (fromLat <= 3 && fromLng <= 3) {
			return;
		}

		// Unlike drawRoute, this places the end popup at the from point and keeps whatever adapter
		// was set before.
		KDLatLng latlngFrom = new KDLatLng(fromLat, fromLng);
		KDLatLng latlngTo = new KDLatLng(toLat, toLng);
		if(this.amapView != null) {
            if (this.endPopupOverlay != null) {
                if (this.endPopupOverlay.getMarkerCount() == 0) {
                    this.endPopupOverlay.addMarker(latlngFrom);
                    this.endPopupOverlay.show();
                } else {
                    this.endPopupOverlay.setLocation(latlngFrom);
                }
            }
            this.endPopupOverlay.showInfoWindow();
            this.endPopupOverlay.refresh();
		}
	}

	/**
	 * 展示上车地点文字气泡
	 * @param latLng
	 * @param text
	 */
	public void showStartText(KDLatLng latLng, String text) {
		// startPopupOverlay is used without a null check, so initOverlays must have run; only text
		// reaches the adapter.
		this.startPopupOverlay.setAdapter(new TextPopupAdapter(this, text));
		this.startPopupOverlay.showInfoWindow();
	}

}
