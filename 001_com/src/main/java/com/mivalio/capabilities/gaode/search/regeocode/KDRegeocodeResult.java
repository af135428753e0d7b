/*
 * Pairs a KDRegeocodeAddress with the AMap RegeocodeQuery that requested it, so consumers get the
 * converted address and the original request together.
 */
package com.mivalio.capabilities.gaode.search.regeocode;

import com.amap.api.services.geocoder.RegeocodeQuery;

public class KDRegeocodeResult {
    private KDRegeocodeAddress regeocodeAddress;
    private RegeocodeQuery regeocodeQuery;

    /**
     * Leaves both fields null until the setters fill them, so either getter may return null.
     */
    public KDRegeocodeResult() {
    }

    public KDRegeocodeResult(KDRegeocodeAddress regeocodeAddress, RegeocodeQuery regeocodeQuery) {
        this.regeocodeAddress = regeocodeAddress;
        this.regeocodeQuery = regeocodeQuery;
    }

    public KDRegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }

    public void setRegeocodeAddress(KDRegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return regeocodeQuery;
    }

    public void setRegeocodeQuery(RegeocodeQuery regeocodeQuery) {
        this.regeocodeQuery = regeocodeQuery;
    }
}
