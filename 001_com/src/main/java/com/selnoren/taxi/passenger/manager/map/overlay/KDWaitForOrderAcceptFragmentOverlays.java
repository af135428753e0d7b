/*
 * Drives the map markers for the screen that waits for a driver to accept an order: one popup
 * overlay marks the trip's start point and can show an info window, and one overlay draws car
 * positions. initOverlays builds both overlays and must run before any other method here, since
 * every other method uses those two fields directly. The start marker is added on the first
 * location update and only moved after that. The popup methods do nothing until that marker
 * exists. The car icon comes from the global config's home bitmap when one is set, and from a
 * bundled drawable otherwise.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

import java.util.List;

import unnamed.WaitForOrderAcceptPopupAdapter;

/**
 * 等待接单
 */
public class KDWaitForOrderAcceptFragmentOverlays extends KDBaseBusinessOverlay {
	/**
	 * Popup overlay at the trip's start point; its marker count being zero is how the other
	 * methods tell that no start location has been set yet.
	 */
	private KDMapPopupOverlay startPopupOverlay;
	private KDMapOverlay carOverlay;

	public KDWaitForOrderAcceptFragmentOverlays(KDMapView mapView) {
		super(mapView);
	}

	@Override
	public void initOverlays() {
		startPopupOverlay = KDMapOverlayFactory.newPopupOverlay(mapView,
				R.drawable.icon_start_all);
		// A configured home bitmap takes priority; the bundled car drawable is used only when the
		// config returns null.
		Bitmap homeBitmap = App.getInstance().getTaxiGlobalConfigManager()
				.getHomeIcon();
		if (homeBitmap != null) {
			PLog.error("evening", "等待接单homeBitmap is not null");
			carOverlay = KDMapOverlayFactory.newOverlayFromBitmap(mapView,
					homeBitmap);
		} else {
			PLog.error("evening", "等待接单homeBitmap is null");
			carOverlay = KDMapOverlayFactory.newOverlay(mapView,
					R.drawable.icon_car);
		}
	}

	@Override
	public void showOverlays() {
		startPopupOverlay.hide();
		carOverlay.hide();
	}

	@Override
	public void hideOverlays() {
		startPopupOverlay.clear();
		carOverlay.clear();
	}

	public void updateStartLocation(KDLatLng startLatLng) {
		// The first update adds the marker and shows the overlay; later updates only move it, so
		// repeated calls never stack extra start markers.
		if (startPopupOverlay.getMarkerCount() == 0) {
			startPopupOverlay.addMarker(startLatLng);
			startPopupOverlay.show();
		} else {
			startPopupOverlay.setLocation(startLatLng);
		}
	}

	public void clearStartOverlay() {
		startPopupOverlay.refresh();
	}

	public void updateCarLocations(List<KDLatLng> carLatLngList) {
		// Markers are passed to the overlay before show is called, so the overlay is displayed
		// with this list already added.
		carOverlay.addMarkers(carLatLngList);
		carOverlay.show();
	}

	/**
	 * Puts a line break after the first 12 characters so long remarks fit the popup: a
	 * 15-character remark becomes 12 characters, a newline, then 3 characters. Only one break is
	 * inserted, so a 30-character remark becomes 12 plus 18. Null, empty or remarks of 12
	 * characters or fewer are returned unchanged.
	 */
	private String wrapRemarkText(String remarkText) {
		if (!TextUtils.isEmpty(remarkText) && remarkText.length() > 12) {
			remarkText = new StringBuilder()
					.append(remarkText.substring(0, 12)).append("\n")
					.append(remarkText.substring(12, remarkText.length()))
					.toString();
			PLog.debug("morning", "mRemarkText is ==" + remarkText);
		}
		return remarkText;
	}

	public void showPopup(KDMapPopupOverlay.KDMapPopupOverlayClickListener popupClickListener,
			String remarkText, boolean response) {
		// Without a start marker there is nothing to anchor the info window, so the call is
		// ignored.
		if (startPopupOverlay.getMarkerCount() != 0) {
			remarkText = wrapRemarkText(remarkText);
			WaitForOrderAcceptPopupAdapter adapter = new WaitForOrderAcceptPopupAdapter(
					this, response, remarkText);
			// The adapter, built from this object, the response flag and the wrapped remark, and
			// the click listener are both set before showInfoWindow so the window opens with the
			// new content.
			startPopupOverlay.setAdapter(adapter);
			startPopupOverlay.setClickListener(popupClickListener);
			startPopupOverlay.showInfoWindow();
		}
	}

	public void hidePopup() {
		// Uses the same marker guard as showPopup, so hiding before any start location is set does
		// nothing.
		if (startPopupOverlay.getMarkerCount() != 0) {
			startPopupOverlay.hideInfoWindow();
		}
	}
}
