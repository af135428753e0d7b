/*
 * Turns caller-supplied Android Views into map markers. Each ViewMarker's view is measured at its
 * natural size, laid out and rendered to its drawing cache. The resulting bitmap becomes the icon
 * of a MarkerOptions placed at the ViewMarker's position and anchor, which then goes to the
 * inherited addMarker. Clicks come back through onMarkerClick, which finds the clicked marker's
 * index in the inherited marker list and passes it to an optional listener. The class registers
 * nothing itself, so it must be set as the marker click listener (for example through
 * setMarkerOnclickListener) before any clicks arrive.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.List;

/**
 * 将传入的View转为Bitmap，然后作为MarkerOptions的icon
 */
public class KDMapCustomViewOverlay extends KDMapOverlay implements AMap.OnMarkerClickListener {

    public KDMapCustomViewOverlay(KDMapView kDMapView) {
        super(kDMapView);
    }

    public KDMapCustomViewOverlay(KDMapView kDMapView, Bitmap bitmap) {
        super(kDMapView, bitmap);
    }

    public KDMapCustomViewOverlay(KDMapView kDMapView, int drawable) {
        super(kDMapView, drawable);
    }

    /**
     * A null or empty list does nothing. An entry whose view is null yields no bitmap and is
     * skipped. Each entry's latLng must be non-null, because it is read for every entry that has a
     * bitmap.
     */
    public void setViewMarkers(List<ViewMarker> viewMarkers) {
        Log.i("lib-gaode-location", "KDMapCustomViewOverlay -> showMarkers -> viewMarkers = " + viewMarkers);
        if (viewMarkers == null || viewMarkers.isEmpty()) {
            return;
        }
        for (ViewMarker viewMarker : viewMarkers) {
            View view = viewMarker.view;
            KDLatLng kdLatLng = viewMarker.latLng;
            Bitmap bitmap = getBitmapFromView(view);
            Log.i("lib-gaode-location", "KDMapCustomViewOverlay -> viewCacheBitmap = " + bitmap);
            if (bitmap != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                // The position given here is later converted to Gaode coordinates inside
                // addMarker.
                markerOptions.position(new LatLng(kdLatLng.getLat(), kdLatLng.getLng()));
                markerOptions.draggable(true);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                markerOptions.icon(bitmapDescriptor);
                // Releases the view's cache once the descriptor has been built from the cached
                // bitmap.
                view.destroyDrawingCache();
                // The anchors were range-checked in newInstance. For example, (0.5, 1) puts the
                // bottom centre of the view's image on the coordinate.
                markerOptions.anchor(viewMarker.anchorX, viewMarker.anchorY);
                // The marker reaches the map at once only if the overlay already has live markers;
                // otherwise it waits for showMarkers.
                addMarker(markerOptions);
            }
        }
    }

    /**
     * 传入view -> measure -> layout -> buildDrawingCache -> getDrawingCache
     *
     * @param view 传入的view
     *
     * @return 从view中获取的bitmap
     */
    private Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED with size 0 lets the view take whatever size its content asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays the view out at the origin with its measured size, so the drawing cache has real
        // dimensions.
        view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap is owned by the view's cache, which the caller later releases with
        // destroyDrawingCache.
        return view.getDrawingCache();
    }

    /**
     * 判断当前点击的Marker，得到其Index进行回传，未找到时为-1
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Stays -1 when the markers are not yet created or no ID matches, and the listener still
        // receives that value.
        int index = -1;
        for (int i = 0; getMarkers() != null && i < getMarkers().size(); i++) {
            // Markers are matched by ID, ignoring case. The index is the position in the live
            // marker list.
            if (marker.getId().equalsIgnoreCase(getMarkers().get(i).getId())) {
                index = i;
                break;
            }
        }
        if (mOnKdMarkerClickListener != null) {
            mOnKdMarkerClickListener.onKdMarkerClick(index);
        }
        // Always reports the click as handled to the map.
        return true;
    }

    public interface OnKdMarkerClickListener {
        void onKdMarkerClick(int index);
    }

    /**
     * Optional; when it is null, clicks are consumed silently.
     */
    private OnKdMarkerClickListener mOnKdMarkerClickListener;

    public void setOnKdMarkerClickListener(OnKdMarkerClickListener onKdMarkerClickListener) {
        this.mOnKdMarkerClickListener = onKdMarkerClickListener;
    }

    /**
     * 用来存放View的marker
     */
    public static class ViewMarker {

        /**
         * Public fields filled by newInstance; setViewMarkers reads them directly.
         */
        public KDLatLng latLng;
        public View view;
        public float anchorX;
        public float anchorY;

        /**
         * Private, so instances are built only through newInstance and its anchor check.
         */
        private ViewMarker() {

        }

        /**
         * Both anchors must lie in the inclusive range 0 to 1. For example, (0, 1) is accepted,
         * while (1.2, 0.5) throws IllegalArgumentException and no instance is returned.
         */
        public static ViewMarker newInstance(View view, KDLatLng latLng, float anchorX, float anchorY) {
            ViewMarker viewMarker = new ViewMarker();
            viewMarker.view = view;
            viewMarker.latLng = latLng;
            if (anchorX > 1f || anchorY > 1f || anchorX < 0f || anchorY < 0f) {
                throw new IllegalArgumentException("anchorX and anchorY must be between 0 and 1!");
            }
            viewMarker.anchorX = anchorX;
            viewMarker.anchorY = anchorY;
            return viewMarker;
        }

        @Override
        public String toString() {
            // Prints the view's hash code instead of the view itself, which keeps log lines short.
            return "view=" + (view == null ? null : view.hashCode()) + "," +
                    "latLng=" + latLng + "," +
                    "anchorX=" + anchorX + "," +
                    "anchorY=" + anchorY;
        }
    }

}
