/*
 * Base for per-screen overlay managers; it holds the KDMapView that subclasses build their
 * overlays on in initOverlays.
 */
package com.selnoren.taxi.passenger.manager.map.overlay;

import com.mivalio.capabilities.gaode.map.KDMapView;

public abstract class KDBaseBusinessOverlay {

	public KDMapView mapView;

	public KDBaseBusinessOverlay(KDMapView mapView) {
		this.mapView = mapView;
	}

	public abstract void initOverlays();

	public abstract void showOverlays();
	
	public abstract void hideOverlays();
	
}
