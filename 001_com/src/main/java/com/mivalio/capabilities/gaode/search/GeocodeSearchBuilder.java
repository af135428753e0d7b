/*
 * Wraps the AMap GeocodeSearch for reverse geocoding: chained setters fill a private
 * GeocodeSearchParams, and then reverseGeoPoint or reverseGeoPointAsync builds a fresh
 * GeocodeSearch and a RegeocodeQuery from those stored values. The position must be set before
 * either query method runs, since the query reads it as stored. The listener, if one is set, is
 * attached to each GeocodeSearch the builder creates.
 */
package com.mivalio.capabilities.gaode.search;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 描述：本类主要对是地址查询GeocodeSearch的封装。
 * 目前本封装包括以下功能：
 * 1 逆地理编码；
 * <p/>
 * 内部使用GeocodeSearchParams类保存查询参数信息（比如searchListener，distance，geoType等）。相应参数可以通过对应的方法进行设置
 */
public class GeocodeSearchBuilder {
    /**
     * geocode查询所需要的参数
     */
    private GeocodeSearchParams mSearchParams = new GeocodeSearchParams();

    /**
     * 设置逆地理编码范围，即相对于传入点的范围，单位为米
     */
    public GeocodeSearchBuilder setDistance(float distance) {
        // Stored as given and passed to RegeocodeQuery as the search radius around the position;
        // it stays 0 until this is called.
        mSearchParams.distance = distance;
        return this;
    }

    /**
     * 传入逆地理编码的位置，内部转换为高德坐标。
     */
    public GeocodeSearchBuilder setGeoPosition(KDLatLng geoPoint) {
        // The incoming point is first converted to Gaode coordinates, so callers pass the other
        // system's values and never Gaode ones; a null geoPoint fails here on getLat.
        geoPoint = KDGeoCoordinateSystemFacade.convertToGaode(geoPoint.getLat(), geoPoint.getLng());
        LatLonPoint position = new LatLonPoint(geoPoint.getLat(), geoPoint.getLng());
        mSearchParams.position = position;
        return this;
    }

    /**
     * 传入逆地理编码地址类型。
     */
    public GeocodeSearchBuilder setGeoType(String type) {
        mSearchParams.geoType = type;
        return this;
    }

    /**
     * 传入逆地理编码或者地理编码监听。
     */
    public GeocodeSearchBuilder setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        mSearchParams.searchListener = listener;
        return this;
    }

    /**
     * 生成GeocodeSearch查询对象。
     */
    public GeocodeSearch create(Context context) {
        // Only the application context reaches GeocodeSearch; the listener is not attached here,
        // so each query method attaches it after calling create.
        Context appContext = context.getApplicationContext();
        GeocodeSearch geocodeSearch = new GeocodeSearch(appContext);

        return geocodeSearch;
    }

    /**
     * 同步进行逆地理编码，返回地址信息，失败时返回null。
     */
    public RegeocodeAddress reverseGeoPoint(Context context) {
        RegeocodeAddress reGeocodeAddress = null;
        GeocodeSearch geocodeSearch = create(context);
        // The listener is registered even on the synchronous path, so a listener set here is
        // attached to both the sync and async searches.
        if (mSearchParams.searchListener != null)
            geocodeSearch.setOnGeocodeSearchListener(mSearchParams.searchListener);
        RegeocodeQuery reGeocodeQuery = new RegeocodeQuery(mSearchParams.position, mSearchParams.distance, mSearchParams.geoType);
        try {
            // Synchronous call: an AMapException is only printed, and the method then returns the
            // initial null, so null means either failure or no result.
            reGeocodeAddress = geocodeSearch.getFromLocation(reGeocodeQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return reGeocodeAddress;
    }

    /**
     * 异步进行逆地址编码，获取逆地址编码结果。
     */
    public void reverseGeoPointAsync(Context context) {
        // Each call builds its own GeocodeSearch, and the result comes back only through the
        // listener; without one, nothing reports the outcome.
        GeocodeSearch geocodeSearch = create(context);
        if (mSearchParams.searchListener != null)
            geocodeSearch.setOnGeocodeSearchListener(mSearchParams.searchListener);
        RegeocodeQuery reGeocodeQuery = new RegeocodeQuery(mSearchParams.position, mSearchParams.distance, mSearchParams.geoType);
        geocodeSearch.getFromLocationAsyn(reGeocodeQuery);
    }

    /**
     * geoCode查询所需要的属性参数
     */
    static class GeocodeSearchParams {
        /**
         * 地理编码回调接口
         */
        public GeocodeSearch.OnGeocodeSearchListener searchListener;

        /**
         * 逆地理编码位置
         */
        public LatLonPoint position;

        /**
         * 逆地理编码返回范围
         */
        public float distance;

        /**
         * 地址类型
         */
        public String geoType;
    }
}
