/*
 * Adds a pop-up info window to a single-marker overlay. showInfoWindow installs this overlay as
 * the info-window adapter and click listener through KDMapController, then opens the window on the
 * first marker. hideInfoWindow closes the window and clears both. While installed, getInfoWindow
 * and getInfoContents supply the window view by delegating to an optional
 * KDMapPopupOverlayAdapter, and window clicks go to an optional KDMapPopupOverlayClickListener.
 * Both window methods throw IllegalArgumentException when no marker is live yet, so the marker
 * must have been shown first.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

/**
 * @features 带点击弹泡的Overlay，定制化产品时可能需要不同自定义的点击弹泡Overlay，可继承KDMapSingleMarkerOverlay来自定义覆盖物
 */
public class KDMapPopupOverlay extends KDMapSingleMarkerOverlay implements AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener {

    private KDMapPopupOverlayAdapter mKDMapPopupOverlayAdapter;
    private KDMapPopupOverlayClickListener mKDMapPopupOverlayClickListener;

    KDMapPopupOverlay(KDMapView mapView, int drawableId, KDLatLng kdLatLng) {
        super(mapView, drawableId, kdLatLng);
    }

    KDMapPopupOverlay(KDMapView mapView, int drawableId) {
        super(mapView, drawableId);
    }

    /**
     * @param bitmap 注意，传入的bimap将在使用后被recycle,请传入后不要再使用该图片
     */
    KDMapPopupOverlay(KDMapView mapView, Bitmap bitmap) {
        super(mapView, bitmap);
    }

    public void showInfoWindow() {
        // getMarker(0) is null before the first show and after destroyMarkers.
        Marker marker = getMarker(0);
        if (marker == null) {
            throw new IllegalArgumentException(
                    "showInfoWindow but marker list size is zero !");
        }
        // Sets an empty title while the window is open; hideInfoWindow sets it back to null.
        marker.setTitle("");
        // The adapter and listener are installed before opening, so the window is built from this
        // overlay's view.
        getKDMapController().setInfoWindowAdapter(this);
        getKDMapController().setOnInfoWindowClickListener(this);
        marker.showInfoWindow();
    }

    public void hideInfoWindow() {
        Marker marker = getMarker(0);
        if (marker == null) {
            throw new IllegalArgumentException(
                    "hideInfoWindow but marker list size is zero !");
        }
        marker.setTitle(null);
        // The window is closed before the adapter is removed.
        marker.hideInfoWindow();
        getKDMapController().setInfoWindowAdapter(null);
        getKDMapController().setOnInfoWindowClickListener(null);
    }

    public void setKDMapPopupOverlayAdapter(
            KDMapPopupOverlayAdapter _kDMapPopupOverlayAdapter) {
        this.mKDMapPopupOverlayAdapter = _kDMapPopupOverlayAdapter;
    }

    public void setKDMapPopupOverlayClickListener(
            KDMapPopupOverlayClickListener _kDMapPopupOverlayClickListener) {
        this.mKDMapPopupOverlayClickListener = _kDMapPopupOverlayClickListener;
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (mKDMapPopupOverlayAdapter != null) {
            return mKDMapPopupOverlayAdapter.getPopupOverlayView(marker);
        } else {
            return null;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (mKDMapPopupOverlayAdapter != null) {
            return mKDMapPopupOverlayAdapter.getPopupOverlayView(marker);
        } else {
            return null;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (mKDMapPopupOverlayClickListener != null) {
            mKDMapPopupOverlayClickListener.onKDMapPopupOverlayClick(marker);
        }
    }

    /**
     * @features 高德地图泡泡设置接口参考 {@link AMap#setInfoWindowAdapter(AMap.InfoWindowAdapter) }
     *
     */
    public interface KDMapPopupOverlayAdapter {
        /**
         * The older adapters implement getInfoView instead; the overlay reaches them through here.
         */
        default View getPopupOverlayView(Marker Marker) {
            // Bridges to getInfoView, so an implementation may override either method. Overriding
            // neither yields null.
            return getInfoView(Marker);
        }

        default View getInfoView(Marker marker) {
            return null;
        }
    }

    /**
     * @features 高德地图泡泡点击事件接口参考
     *           {@link AMap#setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener) }
     *
     */
    public interface KDMapPopupOverlayClickListener {
        /**
         * Receives the marker whose window was clicked.
         */
        void onKDMapPopupOverlayClick(Marker Marker);
    }

    /**
     * The older names of the adapter and click listener setters.
     */
    public void setAdapter(KDMapPopupOverlayAdapter adapter) {
        // Older names that forward to the adapter and click listener setters.
        setKDMapPopupOverlayAdapter(adapter);
    }

    public void setClickListener(KDMapPopupOverlayClickListener clickListener) {
        setKDMapPopupOverlayClickListener(clickListener);
    }
}
