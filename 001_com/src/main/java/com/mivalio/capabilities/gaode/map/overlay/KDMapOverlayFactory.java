/*
 * Static factory for the overlay types. KDMapOverlay, KDMapMyLocationOverlay and KDMapPopupOverlay
 * have package-private constructors, so code outside this package creates them through these
 * methods. Each method passes its arguments straight to one constructor, and the older-named
 * methods forward to the newer ones.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import android.graphics.Bitmap;

import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

/**
 * @features 定制化产品时可能需要不同的Overlay，可继承KDMapOverlay来自定义覆盖物
 */
public class KDMapOverlayFactory {

    public final static KDMapOverlay newKDMapOverlay(KDMapView _mapView, int _drawableId) {
        // The drawable is decoded once into the icon shared by every marker added by coordinate.
        return new KDMapOverlay(_mapView, _drawableId);
    }
    /**
     * @param _mapView
     * @param _bitmap 注意，传入的bimap将在使用后被recycle,请传入后不要再使用该图片
     */
    public final static KDMapOverlay newKDMapOverlay(KDMapView _mapView, Bitmap _bitmap) {
        // The bitmap is recycled during construction, so the caller must not reuse it.
        return new KDMapOverlay(_mapView, _bitmap);
    }
    
    public final static KDMapSingleMarkerOverlay newKDMapSingleMarkerOverlay(KDMapView _mapView, int _drawableId, KDLatLng kdLatLng) {
        // Passes the initial position through to the single-marker overlay.
        return new KDMapSingleMarkerOverlay(_mapView, _drawableId, kdLatLng);
    }
    
    public final static KDMapSingleMarkerOverlay newKDMapSingleMarkerOverlay(KDMapView _mapView, int _drawableId) {
        return new KDMapSingleMarkerOverlay(_mapView, _drawableId);
    }

    public final static KDMapPopupOverlay newKDMapPopupOverlay(KDMapView _mapView, int _drawableId, KDLatLng kdLatLng) {
        return new KDMapPopupOverlay(_mapView, _drawableId, kdLatLng);
    }
    
    public final static KDMapPopupOverlay newKDMapPopupOverlay(KDMapView _mapView, int _drawableId) {
        return new KDMapPopupOverlay(_mapView, _drawableId);
    }
    
    /**
     * @param _mapView
     * @param _bitmap 注意，传入的bimap将在使用后被recycle,请传入后不要再使用该图片
     */
    public final static KDMapPopupOverlay newKDMapPopupOverlay(KDMapView _mapView, Bitmap _bitmap) {
        // As with the other bitmap overloads, the bitmap is recycled during construction.
        return new KDMapPopupOverlay(_mapView, _bitmap);
    }
    /**
     * @param _mapView
     * @param rotateDrawableId mSensorRotateEnable为true时使用的图片
     * @param drawableId mSensorRotateEnable为false或没有方向传感器时使用的图片
     * @param keepFront 
     * @param mSensorRotateEnable 
     * @return KDMapMyLocationOverlay
     */
    public final static KDMapMyLocationOverlay newKDMapMyLocationOverlay(KDMapView _mapView, int rotateDrawableId, int drawableId, boolean keepFront, boolean mSensorRotateEnable) {
        // The constructor chooses the icon and may turn rotation off when the device lacks an
        // orientation sensor. Callers can check getSensorRotateEnable on the result.
        return new KDMapMyLocationOverlay(_mapView, rotateDrawableId, drawableId, keepFront, mSensorRotateEnable);
    }

    public final static KDMapCustomViewOverlay newKDMapCustomViewOverlay(KDMapView _mapView) {
        // Exposes only the icon-less constructor; each marker's icon comes from its own view.
        return new KDMapCustomViewOverlay(_mapView);
    }

    /**
     * The older names of newKDMapOverlay and newKDMapPopupOverlay.
     */
    public final static KDMapOverlay newOverlay(KDMapView mapView, int anchor) {
        // The anchor argument becomes the drawable id passed to newKDMapOverlay.
        return newKDMapOverlay(mapView, anchor);
    }

    public final static KDMapOverlay newOverlayFromBitmap(KDMapView mapView, Bitmap bitmap) {
        return newKDMapOverlay(mapView, bitmap);
    }

    public final static KDMapPopupOverlay newPopupOverlay(KDMapView mapView, int anchor) {
        // The anchor argument becomes the drawable id passed to newKDMapPopupOverlay.
        return newKDMapPopupOverlay(mapView, anchor);
    }
}
