/*
 * Base overlay that keeps a group of markers on an AMap map through KDMapController. Markers are
 * first collected as MarkerOptions, and each position is converted to Gaode coordinates as it is
 * added. The first showMarkers turns the whole options list into live Marker objects. After that,
 * addMarker also puts each new option on the map at once. hideMarkers and showMarkers then toggle
 * the live markers' visibility, destroyMarkers removes them and empties both lists, and isShown
 * records the latest of these calls. One BitmapDescriptor, built from a drawable resource or a
 * bitmap, is the icon for every marker added by coordinate.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapController;
import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.List;

public class KDMapOverlay {

    /**
     * Null until the first showMarkers that has options; after that it holds the live markers in
     * the order they were added.
     */
    private List<Marker>          mMarkers;
    /**
     * Every option added since the last destroyMarkers, already converted to Gaode coordinates,
     * including those already on the map.
     */
    private ArrayList<MarkerOptions> mMarkerOptions;
    private KDMapView              mKDMapView;
    private KDMapController        mKDMapController;
    private boolean             isShown = false;

    /**
     * Set only by the drawable constructor; setDrawable changes the icon but leaves this id
     * unchanged.
     */
    private int                 mDrawable;
    /**
     * Shared icon for markers added through addMarker(KDLatLng).
     */
    private BitmapDescriptor    mBitmapDescriptor;

    KDMapOverlay(KDMapView kDMapView) {
        this.mKDMapView = kDMapView;
        this.mKDMapController = mKDMapView.getKDMapController();
        mMarkerOptions = new ArrayList<MarkerOptions>();
    }

    KDMapOverlay(KDMapView kDMapView, int drawable) {
        this(kDMapView);
        this.mDrawable = drawable;
        this.mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                mKDMapView.getResources(), drawable));
    }

    /**
     * @param kDMapView
     * @param bitmap 注意，传入的bimap将在使用后被recycle,请传入后不要再使用该图片
     */
    KDMapOverlay(KDMapView kDMapView, Bitmap bitmap) {
        this(kDMapView);
        // The bitmap is recycled once the descriptor exists, so the caller must not reuse it.
        this.mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * @features 添加 MarkerOptions 到 MarkerOptions 集合以及区域覆盖物
     * @param markerOptions
     */
    public void addMarker(MarkerOptions markerOptions) {
        // The caller's MarkerOptions object is changed in place, so adding the same object again
        // converts its position a second time.
        KDLatLng marksKdLatLng = KDGeoCoordinateSystemFacade.convertToGaode(
                markerOptions.getPosition().latitude, markerOptions.getPosition().longitude);
        markerOptions.position(new LatLng(marksKdLatLng.getLat(), marksKdLatLng.getLng()));
        mMarkerOptions.add(markerOptions);
        // Before the first show, or after destroyMarkers, the option only waits in the list until
        // showMarkers creates it.
        if (mMarkers != null && !mMarkers.isEmpty()) {
            ArrayList<MarkerOptions> _markerOptions = new ArrayList<MarkerOptions>();
            _markerOptions.add(markerOptions);
            this.mMarkers.addAll(mKDMapController.addMarkers(_markerOptions, false));
        }
    }

    /**
     * @features 添加 KDLatLng 到 List<Marker> 覆盖物
     * @param kDLatLng
     */
    public void addMarker(KDLatLng kDLatLng) {
        // A null coordinate is ignored.
        if (kDLatLng != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(kDLatLng.getLat(), kDLatLng.getLng()));
            markerOptions.perspective(true);// 改为透视
            markerOptions.draggable(true);// 使图标可以被拖动
            markerOptions.icon(mBitmapDescriptor);
            addMarker(markerOptions);
        }
    }

    public void addMarkers(List<KDLatLng> kdLatLngs) {
        if (kdLatLngs != null && !kdLatLngs.isEmpty()) {
            for (KDLatLng position : kdLatLngs) {
                addMarker(position);
            }
        }
    }

    /**
     * Returns null when no markers are live or the index is at or past the end. For example, with
     * 2 markers, index 2 returns null.
     */
    public Marker getMarker(int index) {
        if (mMarkers == null || mMarkers.isEmpty() || mMarkers.size() <= index) {
            return null;
        }
        return mMarkers.get(index);
    }

    public List<Marker> getMarkers() {
        // Returns the internal list itself, which is null before the first show.
        return mMarkers;
    }

    /**
     * 将覆盖物显示在地图上
     */
    public void showMarkers() {
        // Existing markers are just made visible; otherwise all stored options are created on the
        // map in one call. After destroyMarkers both lists are empty, so nothing appears.
        if (mMarkers != null && !mMarkers.isEmpty()) {
            for (Marker marker : mMarkers) {
                marker.setVisible(true);
            }
        } else if (mMarkerOptions != null && !mMarkerOptions.isEmpty()) {
            mMarkers = mKDMapController.addMarkers(mMarkerOptions, false);
        }
        // Set even when there was nothing to show.
        isShown = true;
    }

    public void hideMarkers() {
        if (mMarkers != null && !mMarkers.isEmpty()) {
            int _size = mMarkers.size();
            for (Marker marker : mMarkers) {
                marker.setVisible(false);
            }
        }
        isShown = false;
    }

    /**
     * Destroys the live markers and clears both lists, so a later showMarkers shows only options
     * added after this call.
     */
    public void destroyMarkers() {
        if (mMarkers != null && !mMarkers.isEmpty()) {
            for (Marker marker : mMarkers) {
                marker.destroy();
            }
            mMarkers.clear();
        }
        if (mMarkerOptions != null && !mMarkerOptions.isEmpty()) {
            mMarkerOptions.clear();
        }
        isShown = false;
    }

    public boolean isShown() {
        return this.isShown;
    }

    /**
     * @features 使覆盖物显示在最顶层
     */
    public void bring2Front() {
        if (mMarkers != null && !mMarkers.isEmpty()) {
            for (Marker marker : mMarkers) {
                marker.setToTop();
            }
        }
    }

    /**
     * @features 获取添加的覆盖物数量
     * @return
     */
    public int getSize() {
        // Counts live markers only. For example, three options added before the first show give 0.
        return mMarkers == null ? 0 : mMarkers.size();
    }

    /**
     * @features 更改指定覆盖物的位置并使其可见
     * @param index 覆盖物下标
     * @param kdLatLng 最新位置
     */
    public void refreshMarkerLocation(int index, KDLatLng kdLatLng) {
        // An index out of range is ignored. The marker is made visible, but isShown is left as it
        // was.
        if (mMarkers != null && !mMarkers.isEmpty() && mMarkers.size() > index) {
            Marker marker = mMarkers.get(index);
            marker.setVisible(true);
            // Converted the same way as addMarker, so callers pass positions in the same system
            // for both.
            KDLatLng markerKdLatLng = KDGeoCoordinateSystemFacade.convertToGaode(kdLatLng.getLat(),
                    kdLatLng.getLng());
            marker.setPosition(new LatLng(markerKdLatLng.getLat(), markerKdLatLng.getLng()));
        }
    }

    public KDMapController getKDMapController() {
        return mKDMapController;
    }

    public KDMapView getKDMapView() {
        return mKDMapView;
    }

    public int getDrawable() {
        return mDrawable;
    }

    /**
     * Affects only markers added later by coordinate; existing markers keep their icons.
     */
    public void setDrawable(int drawable) {
        this.mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                mKDMapView.getResources(), drawable));
    }

    public void setMarkerOnclickListener(AMap.OnMarkerClickListener onMarkerClickListener) {
        mKDMapController.setMarkerOnclickListener(onMarkerClickListener);
    }

    /**
     * The older names of showMarkers, hideMarkers, destroyMarkers, getSize and bring2Front.
     */
    public void show() {
        // Older names that forward to showMarkers, hideMarkers, destroyMarkers, getSize and
        // bring2Front.
        showMarkers();
    }

    public void hide() {
        hideMarkers();
    }

    public void clear() {
        destroyMarkers();
    }

    public int getMarkerCount() {
        return getSize();
    }

    public void refresh() {
        bring2Front();
    }
}
