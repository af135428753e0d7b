/*
 * Manages a set of map markers in two stages: options are queued by addMarker or addMarkerOptions,
 * and live Marker objects are built from that queue the first time show runs with none present.
 * Every position given to it goes through KDGeoCoordinateSystemFacade.toGcj02 before reaching the
 * map. Once markers are live, show and hide only toggle their visibility, refresh raises them,
 * moveMarker repositions one, and clear destroys them and empties the queue. The visible flag
 * records the last show, hide or clear call.
 */
package com.mivalio.gaode.map.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.gaode.domain.KDLatLng;
import com.mivalio.gaode.map.KDMapController;
import com.mivalio.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.List;

public class KDMapOverlay {
	
	private KDMapController mapController;
	private KDMapView mapView;

	private List<Marker> markers; // 当前所画的标签
	/**
	 * Kept after show builds the live markers; options added while markers are live stay queued
	 * and are not drawn until clear has emptied the live list.
	 */
	private ArrayList<MarkerOptions> pendingOptions; // 待画的标签

	/**
	 * Shared by every marker built through addMarker.
	 */
	private BitmapDescriptor icon;
	/**
	 * Stays 0 for the bitmap constructor, and setIcon does not change it.
	 */
	private int iconResId;
	private boolean visible = false;

	KDMapOverlay(KDMapView mapView, int iconResId) {
		this.mapView = mapView;
		this.mapController = mapView.getKDMapController();
		this.iconResId = iconResId;
		this.icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
				mapView.getResources(), iconResId));
		this.pendingOptions = new ArrayList<MarkerOptions>();
	}
	KDMapOverlay(KDMapView mapView, Bitmap bitmap) {
		this.mapView = mapView;
		this.mapController = mapView.getKDMapController();
		// The descriptor is made before the bitmap is recycled, and a null bitmap is never
		// recycled.
		this.icon = BitmapDescriptorFactory.fromBitmap(bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
		this.pendingOptions = new ArrayList<MarkerOptions>();
	}

	// 添加大头针
	public void addMarkerOptions(MarkerOptions marker) {
		// 坐标转换
		KDLatLng geo = KDGeoCoordinateSystemFacade.toGcj02(marker.getPosition()
				.latitude, marker.getPosition().longitude);
		// Rewrites the caller's options in place, so passing the same options object twice
		// converts it twice.
		marker.position(new LatLng(geo.getLatitude(), geo.getLongitude()));
		pendingOptions.add(marker);
	}

	// 添加大头针
	public void addMarker(KDLatLng geoPoint) {
		// A null point is ignored.
		if (null != geoPoint) {
			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(geoPoint.getLatitude(), geoPoint
					.getLongitude()));
			options.perspective(true);
			options.draggable(true);
			options.icon(this.icon);

			addMarkerOptions(options);
		}
	}

	// 添加大头针
	public void addMarkers(List<KDLatLng> geoList) {
		// Null entries are skipped one by one by addMarker.
		if (null == geoList || geoList.isEmpty()) {
			return;
		}
		for (KDLatLng geo : geoList) {
			addMarker(geo);
		}
	}

	public Marker getMarker(int index) {
		// Any index at or past the end, or a missing list, gives null.
		if (null == markers || markers.isEmpty() || markers.size() <= index) {
			return null;
		}
		return markers.get(index);
	}

	/*****
	 * 显示待划的标签
	 */
	public void show() {
		if (null != markers && !markers.isEmpty()) {
			for (Marker marker : markers) {
				marker.setVisible(true);
			}
		} else if (null != pendingOptions && !pendingOptions.isEmpty()) {
			// Only reached when no live markers exist, so calling show again never adds
			// duplicates.
			markers = mapController.addMarkers(pendingOptions, false);
		}
		visible = true;
	}

	/******
	 * 隐藏掉已存在的标签
	 */
	public void hide() {
		if (null != markers && !markers.isEmpty()) {
			int size = markers.size();
			for (Marker marker : markers) {
				marker.setVisible(false);
			}
		}
		visible = false;
	}

	/************
	 * 清除所有标签
	 */
	public void clear() {
		// Live markers are destroyed, not hidden, so the next show builds from whatever was queued
		// after this call.
		if (null != markers && !markers.isEmpty()) {
			for (Marker marker : markers) {
				marker.destroy();
			}
			markers.clear();
		}
		if (null != pendingOptions && !pendingOptions.isEmpty()) {
			pendingOptions.clear();
		}
		visible = false;
	}

	/***********
	 * 是否是显示状态
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 把 markers 从新的绘制一遍。类似于刷新
	 */
	public void refresh() {
		if (null != markers && !markers.isEmpty()) {
			for (Marker marker : markers) {
				marker.setToTop();
			}
		}
	}

	public int getMarkerCount() {
		return null == markers ? 0 : markers.size();
	}

	public KDMapController getMapController() {
		return mapController;
	}


	public KDMapView getMapView() {
		return mapView;
	}

	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Only markers built later through addMarker use the new icon; existing markers keep theirs.
	 */
	public void setIcon(int iconResId) {
		this.icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
				mapView.getResources(), iconResId));
	}

	// 移动位置
	public void moveMarker(int index, KDLatLng geoPoint) {
		// An out-of-range index is ignored without an error.
		if (markers == null || markers.isEmpty()
				|| markers.size() <= index) {
			return;
		}
		Marker marker = markers.get(index);
		// This shows the marker even while the overlay is hidden, and the visible flag is not
		// changed.
		marker.setVisible(true);
		KDLatLng geo = KDGeoCoordinateSystemFacade.toGcj02(geoPoint.getLatitude(),
				geoPoint.getLongitude());
		marker.setPosition(new LatLng(geo.getLatitude(), geo.getLongitude()));
	}
}
