package com.mivalio.capabilities.gaode.map.utils;

import android.graphics.Point;
import android.view.ViewTreeObserver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用于检查地图中多点跨度（地图视图内所有的点构成的多边形）是否能够完全展示在地图上.
 * Checking the map bounds over view and ensure that all the locations are included.
 * If view is showed for the first time, this class can make all the locations
 * to display on our screen with the max zoom level to hold all the locations.
 * If locations changed dynamically in real-time and the rectangle defined by the
 * locations grow up with this changing(location changing for different latitude or longitude),
 * our camera will zoom out dynamically until all the locations contained in the view's rectangle
 */
public class MapBoundsChecker
        implements ViewTreeObserver.OnGlobalLayoutListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

    private AMap mAMap;
    private MapBoundsBean mBoundsBean;
    private int mWidth, mHeight, mPadding, mZoomLevel, mMaxZoomLevel;
    private boolean mMapLoaded, mEnableGesture, mEnableAnimation;
    private WeakReference<MapView> mMapView;

    /**
     * Takes over the map's load and camera-change listeners and disables zoom gestures until
     * fitting finishes. Width and height stay 0 until the first global layout.
     */
    public MapBoundsChecker(AMap aMap, MapView mapView, LatLng[] locations) {
        mAMap = aMap;
        mMapLoaded = false;
        mEnableGesture = false;
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.getUiSettings().setZoomGesturesEnabled(false);

        mMapView = new WeakReference<>(mapView);
        mBoundsBean = MapBoundsBean.getMapBoundsBean(locations);

        mWidth = 0;
        mHeight = 0;
        mPadding = 0;
        // Fitting starts from the map's maximum zoom and only works downward from it.
        mZoomLevel = (int) mAMap.getMaxZoomLevel();
        mMaxZoomLevel = (int) mAMap.getMaxZoomLevel();

        mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public MapBoundsChecker(AMap aMap, MapView mapView, int maxZoomLevel, LatLng[] locations) {
        this(aMap, mapView, locations);
        // Applied after the delegating constructor, overriding the map's own maximum.
        mMaxZoomLevel = maxZoomLevel;
    }

    public void setMapMaxZoonLevel(int level) {
        mMaxZoomLevel = level;
    }

    public int getMapMaxZoomLevel() {
        return mMaxZoomLevel;
    }

    public void setMapPadding(int padding) {
        mPadding = padding;
    }

    public int getMapPadding() {
        return mPadding;
    }

    /**
     * for fit bounds when locations changed.
     *
     * @param locations
     */
    public void changeLocations(List<LatLng> locations) {
        // A null or empty list is ignored and the previous bounds are kept. Otherwise fitting
        // restarts at once if the map is loaded, or on load.
        if (locations != null && locations.size() > 0) {
            MapBoundsBean boundsBean = MapBoundsBean.getMapBoundsBean(locations.toArray(new LatLng[locations.size()]));
            mBoundsBean = boundsBean;
            restartFitting();
        }
    }

    /**
     * Turns zoom gestures off and starts the zoom again from the map's max level; fits at once if
     * the map is loaded, else on load.
     */
    private void restartFitting() {
        mEnableGesture = false;
        mAMap.getUiSettings().setZoomGesturesEnabled(false);
        mZoomLevel = (int) mAMap.getMaxZoomLevel();
        if (mMapLoaded) {
            onMapLoaded();
        }
    }

    /**
     * you can turn on this animation.
     */
    public void turnOnMapAnimation() {
        mEnableAnimation = true;
    }

    /**
     * 关闭平滑动画效果
     */
    public void turnOffMapAnimation() {
        mEnableAnimation = false;
    }

    /**
     * get the status of animation switch.
     *
     * @return
     */
    public boolean isMapAnimationOn() {
        return mEnableAnimation;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {

        // While fitting, each finished camera move checks whether the north-west corner is on
        // screen; only the top and left edges are tested. Zooming out triggers another camera
        // change, repeating until the corner is visible, which ends fitting and re-enables
        // gestures.
        if (mMapLoaded && !mEnableGesture) {
            Point point = mAMap.getProjection().toScreenLocation(mBoundsBean.getNorthWest());

            if (point.x < 0 || point.y < 0) {
                // North-west corner is off screen: zoom out one level and check again
                --mZoomLevel;

                if (mEnableAnimation) {
                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
                } else {
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
                }
            } else {
                mEnableGesture = true;
                mAMap.getUiSettings().setZoomGesturesEnabled(true);
            }
        }
    }

    @Override
    public void onMapLoaded() {
        mMapLoaded = true;
        if (mBoundsBean == null) {
            mEnableGesture = true;
            mAMap.getUiSettings().setZoomGesturesEnabled(true);
            return;
        }
        int zoomLevel = MercatorProjection.getZoomByBounds(mBoundsBean, mWidth - mPadding, mHeight - mPadding);

        // The zoom only decreases here unless the fit reaches the cap. For example, with current
        // 15, fit 17 and max 19 it stays 15; a fit of 20 sets it to 19.
        if (zoomLevel <= mZoomLevel) {
            mZoomLevel = zoomLevel;
        }
        if (zoomLevel >= mMaxZoomLevel) {
            mZoomLevel = mMaxZoomLevel;
        }

        // The center is moved without animation first, so only the zoom change is animated.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mBoundsBean.getCenter()));
        if (mEnableAnimation) {
            mAMap.animateCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
        } else {
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(mZoomLevel));
        }
    }

    @Override
    public void onGlobalLayout() {
        // Size is read once and the listener removed after the first layout. The weak reference
        // keeps the checker from holding the view alive.
        MapView mapView = mMapView.get();
        if (mapView != null) {
            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            this.mWidth = mapView.getWidth();
            this.mHeight = mapView.getHeight();
            if (mMapLoaded) {
                restartFitting();
            }
        }
    }
}
