/*
 * Turns AMap POI and reverse-geocode callbacks into this package's result types for app code. Each
 * search call builds a new POISearchBuilder or GeocodeSearchBuilder, and an anonymous AMap
 * listener converts the raw result and forwards it. POI results go to a single listener field,
 * while geocode results fan out to a list of registered listeners. Both are read when the callback
 * fires, not when the search starts. The lower-case-named methods near the end only forward to the
 * main methods.
 */
package com.mivalio.capabilities.gaode.search;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeResult;
import com.mivalio.capabilities.gaode.search.util.KDSearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：本类主要对地址搜索接口（通过POI字段或者名字搜索）和逆地理编码的接口（通过经纬度获取地址信息）的封装。
 */
public class KDMapSearchManager {
    /**
     * Passed to each builder's search call, and the builders hand only its application context to
     * AMap.
     */
    private Context mContext;
    private OnPOISearchListener mPOISearchListener;
    /**
     * Listeners are kept unique and non-null by the register and unregister methods.
     */
    private List<OnKDGeocodeSearchListener> mGeocodeSearchListeners = new ArrayList<OnKDGeocodeSearchListener>();

    public KDMapSearchManager(Context context) {
        mContext = context;
    }

    /**
     * The POISearchBuilder always gets a keyword and a type, even when both are null, because
     * setKeyword and setPOIType store "" for null on first use; create therefore never returns
     * null on this path.
     */
    public void searchPOI(String cityName, String key, String type, final POIFilter filter) {
        final POISearchBuilder builder = new POISearchBuilder();
        builder.setCity(cityName).setKeyword(key).setPOIType(type).setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

            }

            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The listener is read when the callback runs, so one set after searchPOI starts
                // still receives this result.
                if (mPOISearchListener != null) {
                    // A null poiResult becomes an empty KDPoiResult rather than null. A non-null
                    // result is wrapped with the filter only when one was given.
                    KDPoiResult result = poiResult != null ? (filter == null ? new KDPoiResult(poiResult) : new KDPoiResult(poiResult, filter)) : new KDPoiResult();
                    // The builder is handed back so the receiver can tell which request, by its
                    // params, produced this result.
                    mPOISearchListener.onPOISearched(builder, result, i);
                }
            }
        }).search(mContext);
    }

    public void reverseGeoPoint(KDLatLng latLng, float distance, String geoType) {
        final GeocodeSearchBuilder builder = new GeocodeSearchBuilder();
        builder.setGeoPosition(latLng).setDistance(distance).setGeoType(geoType).setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if (mGeocodeSearchListeners != null && !mGeocodeSearchListeners.isEmpty()) {
                    // A null AMap result is forwarded as null, unlike the POI path, which
                    // substitutes an empty object.
                    KDGeocodeResult result = geocodeResult != null ? KDSearchUtils.converteGeocodeResult(geocodeResult) : null;
                    // Listeners are called from a copy, so one that unregisters itself inside the
                    // callback does not change the list being iterated.
                    List<OnKDGeocodeSearchListener> tempListeners = new ArrayList<OnKDGeocodeSearchListener>();
                    tempListeners.addAll(mGeocodeSearchListeners);
                    for (OnKDGeocodeSearchListener listener : tempListeners) {
                        listener.onGeocodeSearched(builder, result, i);
                    }
                    tempListeners.clear();
                }

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (mGeocodeSearchListeners != null && !mGeocodeSearchListeners.isEmpty()) {
                    // As with geocode results, a null regeocode result reaches every listener as
                    // null.
                    KDRegeocodeResult result = regeocodeResult != null ? KDSearchUtils.converteKDRegeocodeResult(regeocodeResult) : null;
                    List<OnKDGeocodeSearchListener> tempListeners = new ArrayList<OnKDGeocodeSearchListener>();
                    tempListeners.addAll(mGeocodeSearchListeners);
                    for (OnKDGeocodeSearchListener listener : tempListeners) {
                        listener.onRegeocodeSearched(builder, result, i);
                    }
                    tempListeners.clear();
                }

            }
        }).reverseGeoPointAsync(mContext);
    }

    public void setPOISearchListener(OnPOISearchListener listener) {
        mPOISearchListener = listener;
    }

    public void registOnKDGeocodeSearchListener(OnKDGeocodeSearchListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // result.
        if (listener != null && !mGeocodeSearchListeners.contains(listener)) {
            mGeocodeSearchListeners.add(listener);
        }
    }

    public void unRegistOnKDGeocodeSearchListener(OnKDGeocodeSearchListener listener) {
        if (listener != null && mGeocodeSearchListeners.contains(listener)) {
            mGeocodeSearchListeners.remove(listener);
        }
    }

    /**
     * The older form: type comes before keyword.
     */
    public void searchPoi(String city, String type, String keyword, POIFilter filter) {
        searchPOI(city, keyword, type, filter);
    }

    /**
     * The third argument goes unchanged into the address-type slot of reverseGeoPoint.
     */
    public void searchRegeocode(KDLatLng latLng, float radius, String coordType) {
        reverseGeoPoint(latLng, radius, coordType);
    }

    public void setPoiSearchListener(OnPOISearchListener listener) {
        setPOISearchListener(listener);
    }

    public void addGeocodeSearchListener(OnKDGeocodeSearchListener listener) {
        registOnKDGeocodeSearchListener(listener);
    }

    public void removeGeocodeSearchListener(OnKDGeocodeSearchListener listener) {
        unRegistOnKDGeocodeSearchListener(listener);
    }

    public interface OnPOISearchListener {
        void onPOISearched(POISearchBuilder builder, KDPoiResult kdPoiResult, int rCode);
    }

    public interface OnKDGeocodeSearchListener {
        void onGeocodeSearched(GeocodeSearchBuilder builder, KDGeocodeResult kdGeocodeResult, int rCode);

        void onRegeocodeSearched(GeocodeSearchBuilder builder, KDRegeocodeResult kdRegeocodeResult, int rCode);
    }
}
