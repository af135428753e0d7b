/*
 * A transparent layout placed over a KDMapView that forwards touch events to the map, so the map
 * can still be moved under overlaid controls. The ACTION_DOWN of each gesture decides, through
 * isOutsideTouchableViews, whether that gesture's events also reach the map's dispatchTouchEvent.
 * Gestures that start on a visible registered view stay with the children. setMapView must be
 * called before any touch arrives, or each touch method throws. The touchable list is set either
 * from view ids looked up among this layout's descendants or from view objects directly.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.List;

public class TransparentMapTouchView extends RelativeLayout {
    private KDMapView mapView;

    private List<View> touchableViews;

    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture; super.dispatchTouchEvent calls
     * onInterceptTouchEvent on every down, so it is set before dispatchTouchEvent reads it.
     */
    private boolean passTouchToMap;

    public void setXX(int id) {
    }

    public void setMapView(KDMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The ids are resolved once, here, so the views must already be in the hierarchy; a null or
     * empty argument keeps the previous list.
     */
    public void setTouchableViewIds(int... viewIds) {
        if (viewIds != null && viewIds.length > 0) {
            touchableViews = new ArrayList<View>(viewIds.length);

            for (int i = 0; i < viewIds.length; i++) {
                View ele = findViewById(viewIds[i]);
                touchableViews.add(ele);
            }
        }
    }

    public void setTouchableViews(View... ids) {
        if (ids != null && ids.length > 0) {
            touchableViews = new ArrayList<View>(ids.length);

            for (int i = 0; i < ids.length; i++) {
                View ele = ids[i];
                touchableViews.add(ele);
            }
        }
    }

    public TransparentMapTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentMapTouchView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapView == null) {
            throw new RuntimeException("You must appoint a mapview for me , be sure called setMapView()! ");
        }


        mapView.onTouchEvent(event);

        // Returning true consumes gestures that no child handled, so the following events keep
        // coming here and on to the map.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mapView == null) {
            throw new RuntimeException("You must appoint a mapview for me , be sure called setMapView()! ");
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            passTouchToMap = isOutsideTouchableViews(ev);
        }
        boolean result = super.onInterceptTouchEvent(ev);

        mapView.onInterceptTouchEvent(ev);

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mapView == null) {
            throw new RuntimeException("You must appoint a mapview for me , be sure called setMapView()! ");
        }

        boolean result = super.dispatchTouchEvent(ev);
        if (passTouchToMap) {
            mapView.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Raw screen coordinates are checked against each visible view's on-screen bounds, edges
     * included. For example, a 50×40 view at (100,200) contains a touch at (150,240), so the
     * result is false. Hidden views are skipped.
     */
    private boolean isOutsideTouchableViews(MotionEvent event) {
        if (touchableViews == null || touchableViews.isEmpty()) {
            return true;
        }

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        for (View v : touchableViews) {
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }

            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();

            if (x >= left && x <= right && y >= top && y <= bottom) {
                return false;
            }

        }

        return true;
    }
}
