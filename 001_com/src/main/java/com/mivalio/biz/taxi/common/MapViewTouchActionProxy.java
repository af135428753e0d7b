/*
 * Turns raw map touch events into higher-level callbacks: press, release, multi-finger touch, and
 * the first and later camera moves of a drag. registerTouchListener must be called before onTouch
 * receives events, and unregisterTouchListener stops them. A press records the camera target. A
 * single-finger move counts as a map move only when the current target has moved past a small
 * threshold from that press point. The dragging flag marks only the first such move after each
 * press.
 */
package com.mivalio.biz.taxi.common;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

public class MapViewTouchActionProxy implements AMap.OnMapTouchListener {

    private KDMapView mapView;
    private MapViewTouchActionCallback callback;

    private KDLatLng lastPosition;
    //按下后是否尚未上报过地图移动
    private boolean dragging;

    public MapViewTouchActionProxy(KDMapView mapView, MapViewTouchActionCallback callback) {
        this.mapView = mapView;
        this.callback = callback;
    }

    public void registerTouchListener() {
        PLog.logDebug("mapTouch", "startup");
        mapView.getKDMapController().registOnMapTouchListener(this);
    }

    public void unregisterTouchListener() {
        PLog.logDebug("mapTouch", "shutdown");
        mapView.getKDMapController().unRegistOnMapTouchListener(this);
    }

    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Set only on press and never updated while moving, so every move is compared with
                // the press position.
                lastPosition = mapView.getKDMapController().getCameraPosition().getTarget();
                callback.onTouchDown(lastPosition);
                break;
            case MotionEvent.ACTION_UP:
                callback.onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean changed = isMapMoved(event);
                if (changed) {
                    // true only for the first reported move after a press; later moves report
                    // false.
                    callback.onMapMoveChanged(dragging);
                    dragging = false;
                }
                break;
        }
    }

    /**
     * 移动的时候，判断是否真的移动了地图(经、纬度发生了变化，
     * 就认为是移动了地图)
     */
    private boolean isMapMoved(MotionEvent event) {
        int count = event.getPointerCount();
        if (count == 1) {
            KDLatLng currentPosition = mapView.getKDMapController().getCameraPosition().getTarget();
            if (lastPosition != null && !isSamePosition(currentPosition, lastPosition)) {
                return true;
            }
        } else if (count > 1) {
            // Reported on every move event with two or more pointers, and never counted as a map
            // move.
            callback.onMultiTouch();
        }
        return false;
    }

    /**
     * 是否是同一个位置
     */
    public boolean isSamePosition(KDLatLng a, KDLatLng b) {
        if (a == null || b == null) {
            return false;
        }

        double latDelta = Math.abs(a.getLat() - b.getLat());
        double lngDelta = Math.abs(a.getLng() - b.getLng());

        // Threshold is 0.000015 degrees on each axis; a lat difference of 0.00001 with a lng
        // difference of 0.00002 is not the same position. A null point always counts as different.
        return latDelta < 0.000015 && lngDelta < 0.000015;
    }

    public interface MapViewTouchActionCallback {

        void onTouchUp();

        void onTouchDown(KDLatLng currentPosition);

        /**
         * 多指触摸
         */
        void onMultiTouch();


        /**
         * 地图随手指移动时调用
         *
         * @param isUserTouching 是否是按下后的首次移动
         */
        void onMapMoveChanged(boolean isUserTouching);
    }

}
