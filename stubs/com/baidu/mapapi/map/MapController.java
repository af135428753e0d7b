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

    /** Zooms so that the given latitude and longitude spans (millionths of a degree) fit the view. */
    public void zoomToSpan(int latSpanE6, int lngSpanE6) {
        double lngZoom = Math.log(mapView.getWidth() * 360.0 / 256.0 / Math.max(1e-6, Math.abs(lngSpanE6) / 1e6)) / Math.log(2);
        double latZoom = Math.log(mapView.getHeight() * 170.0 / 256.0 / Math.max(1e-6, Math.abs(latSpanE6) / 1e6)) / Math.log(2);
        setZoom((float) Math.floor(Math.min(lngZoom, latZoom)));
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
