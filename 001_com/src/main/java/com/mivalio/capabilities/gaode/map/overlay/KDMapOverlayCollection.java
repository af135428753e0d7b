/*
 * Groups business overlays for one map view. initBusinessOverlays registers this collection with
 * the view, destroyBusinessOverlays removes it by its runtime class, and hideBusinessOverlays does
 * nothing.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import com.mivalio.capabilities.gaode.map.KDMapView;

public class KDMapOverlayCollection {

    protected KDMapView mapView;

    public KDMapOverlayCollection(KDMapView mapView) {
        this.mapView = mapView;
    }

    public void initBusinessOverlays() {
        this.mapView.addOverlay(this);
    }

    public void hideBusinessOverlays() {

    }

    public void destroyBusinessOverlays() {
        this.mapView.removeOverlay(this.getClass());
    }

}
