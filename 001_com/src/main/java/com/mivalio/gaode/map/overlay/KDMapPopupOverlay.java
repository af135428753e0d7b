/*
 * A single-marker overlay whose marker can open an info window built from a caller-supplied view.
 * showInfoWindow installs this object as the map controller's info window adapter and click
 * listener, then opens the window on marker 0; hideInfoWindow closes it and removes both. Views
 * come from KDMapPopupOverlayAdapter and clicks go to KDMapPopupOverlayClickListener. Both calls
 * need live markers, which show creates, and throw otherwise.
 */
package com.mivalio.gaode.map.overlay;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.mivalio.gaode.domain.KDLatLng;
import com.mivalio.gaode.map.KDMapView;

public class KDMapPopupOverlay extends KDMapSingleMarkerOverlay implements
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

	public interface KDMapPopupOverlayAdapter {
		/***
		 * 加载popupview，
		 * 
		 * @param marker
		 * @return
		 */
		public View getInfoView(Marker marker);
	}

	public interface KDMapPopupOverlayClickListener {
		public void onKDMapPopupOverlayClick(Marker marker);
	}

	private KDMapPopupOverlayClickListener clickListener;
	private KDMapPopupOverlayAdapter adapter;

	KDMapPopupOverlay(KDMapView mapView, int anchor, KDLatLng geoPoint) {
		super(mapView, anchor, geoPoint);
	}

	KDMapPopupOverlay(KDMapView mapView, int anchor) {
		super(mapView, anchor);
	}

	KDMapPopupOverlay(KDMapView mapView, Bitmap bitmap) {
		super(mapView, bitmap);
	}

	public void showInfoWindow() {
		// getMarker(0) is null until show has built live markers, so this must come after show.
		Marker marker = getMarker(0);
		if (null == marker) {
			throw new IllegalArgumentException(
					"showInfoWindow but marker list size is zero !");
		}

		// 这样才能调用adpter中的方法
		marker.setTitle("");
		// The adapter and listener are held by the map controller, so this replaces any that
		// another overlay installed, and hideInfoWindow clears them for everyone.
		getMapController().setInfoWindowAdapter(this);
		getMapController().setOnInfoWindowClickListener(this);
		marker.showInfoWindow();
	}

	public void hideInfoWindow() {
		Marker marker = getMarker(0);
		if (null == marker) {
			throw new IllegalArgumentException(
					"hideInfoWindow but marker list size is zero !");
		}
		marker.setTitle(null);
		marker.hideInfoWindow();
		getMapController().setInfoWindowAdapter(null);
		getMapController().setOnInfoWindowClickListener(null);
	}

	public void setAdapter(KDMapPopupOverlayAdapter adapter) {
		this.adapter = adapter;
	}

	public void setClickListener(KDMapPopupOverlayClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The same view is returned here as from getInfoWindow; a null result leaves the map to
		// draw its default window.
		if (null != adapter) {
			return adapter.getInfoView(marker);
		}

		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A non-null view here replaces the whole info window frame.
		if (null != adapter) {
			return adapter.getInfoView(marker);
		}

		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (null != clickListener) {
			clickListener.onKDMapPopupOverlayClick(marker);
		}
	}
}
