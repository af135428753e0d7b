/*
 * Static factory methods that pass their arguments unchanged to one overlay constructor each. The
 * constructors are package-private, so code outside this package gets overlays only through these
 * methods.
 */
package com.mivalio.gaode.map.overlay;

import android.graphics.Bitmap;

import com.mivalio.gaode.domain.KDLatLng;
import com.mivalio.gaode.map.KDMapView;

/**
 * MapOverlay工厂类，负责创建各种类型的overlay
 */
public class KDMapOverlayFactory {

	public final static KDMapOverlay newOverlay(KDMapView mapView, int anchor) {
		return new KDMapOverlay(mapView, anchor);
	}

	public final static KDMapOverlay newOverlayFromBitmap(KDMapView mapView, Bitmap bitmap) {
		return new KDMapOverlay(mapView, bitmap);
	}
	
	/**
	 * The "At" variants queue a marker at the position right away; the plain variants start with
	 * an empty queue.
	 */
	public final static KDMapSingleMarkerOverlay newSingleMarkerOverlayAt(KDMapView mapView, int anchor, KDLatLng latLng) {
		return new KDMapSingleMarkerOverlay(mapView, anchor, latLng);
	}

	public final static KDMapSingleMarkerOverlay newSingleMarkerOverlay(KDMapView mapView, int anchor) {
		return new KDMapSingleMarkerOverlay(mapView, anchor);
	}

	public final static KDMapPopupOverlay newPopupOverlayAt(KDMapView mapView, int anchor, KDLatLng latLng) {
		return new KDMapPopupOverlay(mapView, anchor, latLng);
	}

	public final static KDMapPopupOverlay newPopupOverlay(KDMapView mapView, int anchor) {
		return new KDMapPopupOverlay(mapView, anchor);
	}

	/**
	 * The overlay constructor recycles the bitmap, so the caller must not use it afterwards.
	 */
	public final static KDMapPopupOverlay newPopupOverlayFromBitmap(KDMapView mapView, Bitmap bitmap) {
		return new KDMapPopupOverlay(mapView, bitmap);
	}

	/**
	 * The constructor chooses the icon: iconUseCompass only when the compass is enabled and the
	 * device has an orientation sensor.
	 */
	public final static KDMapMyLocationOverlay newMyLocationOverlay(KDMapView mapView, int iconUseCompass, 
			int iconNoCompass, boolean refreshOnMove, boolean enableCompass) {
		return new KDMapMyLocationOverlay(mapView, iconUseCompass, iconNoCompass, refreshOnMove, enableCompass);
	}

}
