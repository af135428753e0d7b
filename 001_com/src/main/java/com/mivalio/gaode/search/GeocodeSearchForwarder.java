/*
 * Adapts AMap geocoding callbacks to the manager's own listener type. Forward and reverse geocode
 * callbacks both read the same listener collection from KDMapSearchManager. Each converts the AMap
 * result once with KDSearchUtils. It then delivers the converted result, the unchanged result code
 * and the builder that started the search to each listener in that collection.
 */
package com.mivalio.gaode.search;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mivalio.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.gaode.search.regeocode.KDRegeocodeResult;
import com.mivalio.gaode.search.util.KDSearchUtils;

import java.util.ArrayList;
import java.util.List;

class GeocodeSearchForwarder implements GeocodeSearch.OnGeocodeSearchListener {
    final KDMapSearchManager manager;
    /**
     * Handed to every listener with each result, identifying the request this forwarder was
     * created for.
     */
    private final GeocodeSearchBuilder builder;

    GeocodeSearchForwarder(KDMapSearchManager manager,
            GeocodeSearchBuilder builder) {
        this.manager = manager;
        this.builder = builder;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // When the collection is null or empty, the result is never converted and nothing is
        // delivered.
        if (KDMapSearchManager.getGeocodeListeners(manager) != null
                && !KDMapSearchManager.getGeocodeListeners(manager).isEmpty()) {
            // Listeners are dispatched from a copy, so a listener that registers or unregisters
            // during the callback changes the manager's collection without disturbing this loop.
            List<KDMapSearchManager.OnKDGeocodeSearchListener> aryKDGeocodeSearchListeners = new ArrayList<KDMapSearchManager.OnKDGeocodeSearchListener>();
            aryKDGeocodeSearchListeners.addAll(KDMapSearchManager.getGeocodeListeners(manager));

            // Converted once, and the same object is shared by all listeners.
            KDGeocodeResult kdResult = KDSearchUtils.convertGeocodeResult(result);
            for (KDMapSearchManager.OnKDGeocodeSearchListener listener : aryKDGeocodeSearchListeners) {
                listener.onGeocodeSearched(builder, kdResult, rCode);
            }
            aryKDGeocodeSearchListeners.clear();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Reverse geocoding reports to the same listeners as forward geocoding, through their
        // separate onRegeocodeSearched method.
        if (KDMapSearchManager.getGeocodeListeners(manager) != null
                && !KDMapSearchManager.getGeocodeListeners(manager).isEmpty()) {
            List<KDMapSearchManager.OnKDGeocodeSearchListener> aryKDGeocodeSearchListeners = new ArrayList<KDMapSearchManager.OnKDGeocodeSearchListener>();
            aryKDGeocodeSearchListeners.addAll(KDMapSearchManager.getGeocodeListeners(manager));

            KDRegeocodeResult kdResult = KDSearchUtils.convertRegeocodeResult(result);
            for (KDMapSearchManager.OnKDGeocodeSearchListener listener : aryKDGeocodeSearchListeners) {
                listener.onRegeocodeSearched(builder, kdResult, rCode);
            }
            aryKDGeocodeSearchListeners.clear();
        }
    }
}
