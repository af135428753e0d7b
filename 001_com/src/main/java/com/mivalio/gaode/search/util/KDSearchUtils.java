/*
 * Converts Amap search results (POI lists, geocode results and reverse-geocode results) into the
 * library's KD wrapper types. The POI path drops items rejected by an optional city filter, then
 * hands the list to an optional sorter.
 */
package com.mivalio.gaode.search.util;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mivalio.gaode.search.PoiCityFilter;
import com.mivalio.gaode.search.geocode.KDGeocodeAddress;
import com.mivalio.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.gaode.search.poisearch.KDPoiItem;
import com.mivalio.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.gaode.search.regeocode.KDRegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class KDSearchUtils {
    public static final String MODULE_NAME = "lib-gaode-search";

    /**
     * Wraps each POI that the filter accepts, keeping input order, and passes the resulting list
     * to the sorter.
     */
    public static KDConvertPoiItemsBean convertPoiItems(List<PoiItem> poiItems, PoiCityFilter poiCityFilter, KDPoiItemAbstSorter sorter){
        if(poiItems != null){
            List<KDPoiItem> kdItems = new ArrayList<>();
            for(PoiItem item : poiItems){
                boolean keep = true;
                // Without a filter every POI is kept.
                if(poiCityFilter != null){
                    keep = poiCityFilter.matches(item);
                }
                if(keep){
                    kdItems.add(new KDPoiItem(item));
                }
            }
            // Without a sorter the filtered list is returned as is, and the head is reported as
            // unchanged.
            if(sorter == null){
                return new KDConvertPoiItemsBean(kdItems, false);
            }
            // The sorter's result is returned directly and may be null; for example,
            // KDPoiItemKeyTypeSorter returns null when the filtered list is empty.
            return sorter.sort(kdItems);

        }else{
            return new KDConvertPoiItemsBean();
        }
    }

    public static KDGeocodeResult convertGeocodeResult(GeocodeResult geocodeResult){
        // A null result maps to null, while a missing or empty address list maps to an empty list.
        if(geocodeResult == null){
            return null;
        }
        List<GeocodeAddress> geocodeAddressList = geocodeResult.getGeocodeAddressList();
        List<KDGeocodeAddress> kdgeocodeAddressList = new ArrayList<>();
        if(geocodeAddressList != null && !geocodeAddressList.isEmpty()){
            for(GeocodeAddress address : geocodeAddressList){
                kdgeocodeAddressList.add(new KDGeocodeAddress(address));
            }
        }
        return  new KDGeocodeResult(kdgeocodeAddressList, geocodeResult.getGeocodeQuery());
    }

    public static KDRegeocodeResult convertRegeocodeResult(RegeocodeResult regeocodeResult){
        if(regeocodeResult == null){
            // Unlike convertGeocodeResult, a null input here yields an empty result object rather
            // than null.
            return new KDRegeocodeResult();
        }
        KDRegeocodeAddress kdRegeocodeAddress;
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        if(regeocodeAddress != null){
            kdRegeocodeAddress = new KDRegeocodeAddress(regeocodeAddress);
        }else{
            // A missing address becomes an empty address object, so this path never puts a null
            // address into the result.
            kdRegeocodeAddress = new KDRegeocodeAddress();
        }
        return new KDRegeocodeResult(kdRegeocodeAddress, regeocodeResult.getRegeocodeQuery());
    }
}
