/*
 * Extends the AMap MapView with a KDMapController, a list of overlay collections and double-tap
 * handling. Every constructor runs init, which builds the controller and a GestureDetector.
 * dispatchTouchEvent feeds each touch to the detector first. When a double-tap listener is set, a
 * double tap is consumed and reported, and all touches are blocked for 500 ms until a posted
 * TouchResetTask clears the flag.
 */
package com.mivalio.capabilities.gaode.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;

import java.util.ArrayList;
import java.util.List;

public class KDMapView extends MapView {

    private Runnable touchResetTask = new TouchResetTask(this);
    /**
     * While true, dispatchTouchEvent consumes every event without passing it to the map or the
     * detector.
     */
    private boolean touchBlocked;

    private KDMapController mapController;

    /**
     * Business overlay collections shown on this map, in the order they were added.
     */
    private List<KDMapOverlayCollection> overlays = new ArrayList<KDMapOverlayCollection>();

    private GestureDetector gestureDetector;
    private OnKDMapViewDoubleClickListener doubleClickListener;

    public static void setTouchBlocked(KDMapView view, boolean blocked) {
        view.touchBlocked = blocked;
    }

    public KDMapView(Context context, AMapOptions amapOptions) {
        super(context, amapOptions);
        init();
    }

    public KDMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KDMapView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mapController = new KDMapController(this);

        // 初始化手势监听
        MyGestureListener gestureListener = new MyGestureListener();
        gestureDetector = new GestureDetector(gestureListener);
    }

    public void setOnKDMapViewDoubleClickListener(OnKDMapViewDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public KDMapController getKDMapController() {
        return mapController;
    }

    /**
     * Returns the live list, so a caller's changes to it affect this view.
     */
    public List<KDMapOverlayCollection> getOverlays() {
        return overlays;
    }

    public void addOverlay(KDMapOverlayCollection overlay) {
        overlays.add(overlay);
    }

    /**
     * Removes every overlay collection of the given class.
     */
    public void removeOverlay(Class<? extends KDMapOverlayCollection> overlayClass) {
        // Walks backwards so removing an entry does not skip the next one; only exact class
        // matches are removed, not subclasses.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).getClass() == overlayClass) {
                overlays.remove(i);
            }
        }
    }

    private void blockTouch(long timeoutMili) {
        // Cancels any pending reset first, so only one reset is queued and the block lasts the
        // full timeout from this call.
        removeCallbacks(touchResetTask);
        touchBlocked = true;
        postDelayed(touchResetTask, timeoutMili);
    }

    /**
     * Lifts the touch block that a handled double tap set.
     */
    static class TouchResetTask implements Runnable {
        private final KDMapView view;

        TouchResetTask(KDMapView view) {
            this.view = view;
        }

        @Override
        public void run() {
            setTouchBlocked(view, false);
        }
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean result;
            if (doubleClickListener != null) {
                // The 500 ms block keeps the remaining events of this gesture from reaching the
                // map.
                blockTouch(500L);
                doubleClickListener.onKDMapViewDoubleClick();
                result = true;
            } else {
                // Without a listener the default returns false, so the tap flows on to the map.
                result = super.onDoubleTap(event);
            }
            return result;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        // Short-circuits: while blocked, the detector is not fed; otherwise a true result from the
        // detector consumes the event.
        if (touchBlocked || gestureDetector.onTouchEvent(event)) {
            result = true;
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }
}
