/*
 * Converts AMap services search results into this library's wrapper types. A POI list goes through
 * an optional filter, and each kept item is wrapped in a KDPoiItem. An optional sorter then
 * decides the final order and whether the head changed. Geocode and reverse-geocode results are
 * wrapped address by address and keep the original query.
 */
package com.mivalio.capabilities.gaode.search.util;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mivalio.capabilities.gaode.search.POIFilter;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeAddress;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class KDSearchUtils {

    public static final String TAG = "lib-gaode-search";

    /***
     * @see:将PoiItem列表 PoiItems转成KDConvertPoiItemsBean
     */
    public static KDConvertPoiItemsBean convertePoiItems(List<PoiItem> poiItems, POIFilter filter, KDPoiItemAbstSorter sorter) {
        KDConvertPoiItemsBean convertPoiItemsBean = null;
        // A null list yields an empty bean from the no-arg constructor rather than null.
        if (poiItems == null) {
            convertPoiItemsBean = new KDConvertPoiItemsBean();
        } else {
            List<KDPoiItem> kdPoiItems = new ArrayList<>();
            // With a null filter every item is kept; otherwise only items for which checkPoiItem
            // returns true are kept.
            boolean useFilter = true;
            if (filter == null) {
                useFilter = false;
            }
            for (PoiItem amapPoiItem : poiItems) {
                if (useFilter) {
                    if (filter.checkPoiItem(amapPoiItem)) {
                        kdPoiItems.add(new KDPoiItem(amapPoiItem));
                    }
                } else {
                    kdPoiItems.add(new KDPoiItem(amapPoiItem));
                }
            }
            // Without a sorter the order stays as received and changeBegins is false. With a
            // sorter its result is returned as is, and that result can be null, because the key
            // type sorter returns null for an empty list or when no item survives.
            if (sorter == null) {
                convertPoiItemsBean = new KDConvertPoiItemsBean(kdPoiItems, false);
            } else {
                convertPoiItemsBean = sorter.sort(kdPoiItems);
            }
        }
        return convertPoiItemsBean;
    }

    /***
     * 将地址编码bean转成 KD地址编码Bean
     */
    public static KDGeocodeResult converteGeocodeResult(GeocodeResult geocodeResult) {
        KDGeocodeResult kdGeocodeResult = null;
        // Unlike the other two converters, a null geocode result returns null instead of an empty
        // object.
        if (geocodeResult == null) {
        } else {
            List<GeocodeAddress> geocodeAddresses = geocodeResult.getGeocodeAddressList();
            List<KDGeocodeAddress> kdGeocodeAddressList = new ArrayList<KDGeocodeAddress>();
            // A null or empty address list still produces a result, holding an empty address list
            // and the original query.
            if (geocodeAddresses != null && !geocodeAddresses.isEmpty()) {
                for (GeocodeAddress geocodeAddress : geocodeAddresses) {
                    KDGeocodeAddress kdGeocodeAddress = new KDGeocodeAddress(geocodeAddress);
                    kdGeocodeAddressList.add(kdGeocodeAddress);
                }
            }
            kdGeocodeResult = new KDGeocodeResult(kdGeocodeAddressList, geocodeResult.getGeocodeQuery());
        }
        return kdGeocodeResult;
    }

    /**
     * 将周边反编码Result转成KDRegeocodeResult
     */
    public static KDRegeocodeResult converteKDRegeocodeResult(RegeocodeResult regeocodeResult) {
        KDRegeocodeResult kdRegeocodeResult = null;
        // Null input gives an empty KDRegeocodeResult, so callers always get a non-null object
        // from this method.
        if (regeocodeResult == null) {
             kdRegeocodeResult = new KDRegeocodeResult();
        } else {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            KDRegeocodeAddress kdRegeocodeAddress = null;
            // A missing address is replaced with an empty KDRegeocodeAddress, and the query is
            // still carried over.
            if (regeocodeAddress != null) {
                kdRegeocodeAddress = new KDRegeocodeAddress(regeocodeAddress);
            } else {
                kdRegeocodeAddress = new KDRegeocodeAddress();
            }
             kdRegeocodeResult = new KDRegeocodeResult(kdRegeocodeAddress, regeocodeResult.getRegeocodeQuery());
        }
        return kdRegeocodeResult;
    }
}
