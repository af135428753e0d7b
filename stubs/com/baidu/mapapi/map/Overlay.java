// Stand-in for the older map SDK's Overlay: something the map view stand-in draws over the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    /** Draws this overlay onto the map view. */
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Takes a tap at the screen point; true when it is consumed. */
    boolean tap(MapView mapView, int x, int y) {
        return false;
    }
}
