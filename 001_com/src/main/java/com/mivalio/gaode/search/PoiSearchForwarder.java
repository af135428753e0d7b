/*
 * Relays an AMap POI search result to the manager's single POI listener, first narrowing the item
 * list with an optional filter. The listener receives the unfiltered AMap result and the filtered
 * item list, along with the builder and the result code.
 */
package com.mivalio.gaode.search;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

class PoiSearchForwarder implements PoiSearch.OnPoiSearchListener {
    private final POIFilter filter;
    final KDMapSearchManager manager;
    private final POISearchBuilder builder;

    PoiSearchForwarder(KDMapSearchManager manager, POIFilter filter,
            POISearchBuilder poiSearchParams) {
        this.manager = manager;
        this.filter = filter;
        this.builder = poiSearchParams;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // With no listener set, the result is dropped without running the filter.
        if (manager.poiSearchListener != null) {
            List<PoiItem> aryItems = null;

            // A null result, or a result without POIs, still reaches the listener, with a null
            // item list.
            if (result != null) {
                aryItems = result.getPois();
                if (aryItems != null && filter != null) {
                    aryItems = filter.filter(aryItems);
                }
            }

            manager.poiSearchListener.onPOISearched(builder, result,
                    aryItems, rCode);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }
}
