/*
 * Called by KDMapView when it consumes a double tap.
 */
package com.mivalio.capabilities.gaode.map;

public interface OnKDMapViewDoubleClickListener {

    public void onKDMapViewDoubleClick();

}
