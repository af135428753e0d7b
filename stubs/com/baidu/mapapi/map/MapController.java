// Stand-in for the older map SDK's MapController: moves and zooms the map view stand-in.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point, mapView.getZoomLevel());
    }

    /** Moves to the point and tells the map view's listener that the animation finished. */
    public void animateTo(GeoPoint point) {
        mapView.moveTo(point, mapView.getZoomLevel());
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.animationFinished();
            }
        });
    }

    public float setZoom(float zoom) {
        mapView.moveTo(mapView.getMapCenter(), zoom);
        return mapView.getZoomLevel();
    }

    public boolean zoomIn() {
        return setZoom(mapView.getZoomLevel() + 1) > 0;
    }

    public boolean zoomOut() {
        return setZoom(mapView.getZoomLevel() - 1) > 0;
    }

    /** Scrolls the map on by a tenth of a second of the fling's velocity. */
    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mapView.scrollMap(-velocityX / 10f, -velocityY / 10f);
        return true;
    }

    public void setRotationGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
