/*
 * Manages the my-location marker and the taxi and business-car markers on the publishing homepage
 * map. initOverlays creates only the my-location overlay. The two car overlays stay null until
 * showHomeCars or showBusinessCars builds them from a list of positions, and the other methods
 * null-check them. switchMode shows one car layer and hides the other. The count methods read back
 * the number of markers in each layer, and return 0 before that layer exists.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.graphics.Bitmap;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;

import java.util.List;

/**
 * <pre>
 * 发单(首页)，地图覆盖物管理类。
 * 包括：当前位置气泡、专车气泡、出租车气泡。
 * 
 */
public class KDPublishHomepageFragmentOverlays extends KDBaseBusinessOverlay {
	/**
	 * 当前位置
	 */
	private KDMapMyLocationOverlay myLocationOverlay;
	/**
	 * 出租车图标
	 */
	private KDMapOverlay homeCarOverlay;
	/**
	 * 专车，表图标
	 */
	private KDMapOverlay businessCarOverlay;

	public KDPublishHomepageFragmentOverlays(KDMapView mapView) {
		super(mapView);
	}

	@Override
	public void initOverlays() {
		// Created once here; showOverlays, hideOverlays, switchMode and refreshMyLocation use it
		// without null checks.
		myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView, R.drawable.location_sensor_oritation_marker,
				R.drawable.icon_home_loaction, true, false);
	}

	/**
	 * 显示所有覆盖物 (绘制。。。。。)
	 */
	@Override
	public void showOverlays() {
		if (homeCarOverlay != null) {
			homeCarOverlay.hide();
		}
		if (businessCarOverlay != null) {
			businessCarOverlay.hide();
		}
		myLocationOverlay.hide();
	}

	/**
	 * 隐藏所有覆盖物(清除)。
	 */
	@Override
	public void hideOverlays() {
		if (homeCarOverlay != null) {
			homeCarOverlay.clear();
		}
		if (businessCarOverlay != null) {
			businessCarOverlay.clear();
		}
		myLocationOverlay.clear();
	}

	/**
	 * 刷新当前位置
	 * 
	 * @param latLng
	 */
	public void updateMyLocation(KDLatLng latLng) {
		if (myLocationOverlay != null) {
			myLocationOverlay.updateLocation(latLng);
		}
	}

	/**
	 * 切换出租车和专车模式。business 专车, home 出租车
	 * 
	 * @param modeType
	 *            1:出租车，2:专车
	 */
	public void switchMode(int modeType) {
		// Any modeType other than 1 or 2 leaves both car layers untouched; the my-location overlay
		// is shown and refreshed in every case.
		if (modeType == 1) {
			if (businessCarOverlay != null) {
				businessCarOverlay.hide();
			}
			if (homeCarOverlay != null) {
				homeCarOverlay.show();
			}
		} else if (modeType == 2) {
			if (homeCarOverlay != null) {
				homeCarOverlay.hide();
			}
			if (businessCarOverlay != null) {
				businessCarOverlay.show();
			}
		}
		this.myLocationOverlay.show();
		this.myLocationOverlay.refresh();
	}

	/**
	 * 创建地图上的出租车图标。
	 * 
	 * @param list
	 *            当前区域的出租车位置集合。
	 * @param isShowing
	 *            是否显示覆盖物，是否显示出租车图标。
	 */
	public void showHomeCars(List<KDLatLng> list, boolean isShowing) {
		// The previous taxi overlay is cleared before a new one replaces the field, so each call
		// builds the taxi layer from list alone.
		if (homeCarOverlay != null) {
			homeCarOverlay.clear();
		}
		// Uses the configured home icon when present, else the bundled car drawable.
		Bitmap homeBitmap = App.getInstance().getTaxiGlobalConfigManager().getHomeIcon();
		if (homeBitmap != null) {
            PLog.error("evening","首页homeBitmap is not null");
			homeCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, homeBitmap);
		} else {
            PLog.error("evening","首页homeBitmap is null");
			homeCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.icon_car);
		}
		homeCarOverlay.addMarkers(list);
		if (isShowing) {
			homeCarOverlay.show();
		}
	}

	/**
	 * 创建地图上的专车图标。
	 * 
	 * @param list
	 *            当前区域的专车位置集合。
	 * @param isShowing
	 *            是否显示覆盖物，是否显示专车图标。
	 */
	public void showBusinessCars(List<KDLatLng> list, boolean isShowing) {

		// A new overlay replaces businessCarOverlay on each call, using the configured icon when
		// present.
		Bitmap businessBitmap = App.getInstance().getTaxiGlobalConfigManager().getScHomeIcon();
		if (businessBitmap != null) {
			businessCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, businessBitmap);
		} else {
			businessCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.icon_car_business);
		}

		businessCarOverlay.addMarkers(list);
		if (isShowing) {
			businessCarOverlay.show();
		}
	}

	/**
	 * 刷新当前位置气泡。
	 */
	public void refreshMyLocation() {
		this.myLocationOverlay.refresh();
	}

	/**
	 * 获取当前区域内出租车数量，供页面更新“当前地区出租车目前n辆(出租车)”
	 * 
	 * @return
	 */
	public int getHomeCarCount() {
		if (homeCarOverlay != null) {
			return homeCarOverlay.getMarkerCount();
		}
		return 0;
	}

	/**
	 * 获取当前区域内专车数量，供页面更新“当前地区专车目前n辆(出租车)”
	 * 
	 * @return
	 */
	public int getBusinessCarCount() {

		if (businessCarOverlay != null) {
			return businessCarOverlay.getMarkerCount();
		}
		return 0;
	}

	/** 附近的出租车, 画出并显示 */
	public void drawNearbyTaxis(List<KDLatLng> list) {
		showHomeCars(list, true);
	}

	/** 重画地图上的覆盖物 */
	public void refresh() {
		refreshMyLocation();
		// invalidate asks the Android view to redraw after the my-location marker is refreshed.
		mapView.invalidate();
	}

	public void refreshMapData() {
		refresh();
	}
}
