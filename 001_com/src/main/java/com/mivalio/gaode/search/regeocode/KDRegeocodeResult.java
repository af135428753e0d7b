/*
 * Pairs a converted reverse-geocode address with the RegeocodeQuery that produced it; both can be
 * given to the constructor or set later.
 */
package com.mivalio.gaode.search.regeocode;

import com.amap.api.services.geocoder.RegeocodeQuery;

public class KDRegeocodeResult {
    private KDRegeocodeAddress address;
    private RegeocodeQuery query;

    /**
     * Leaves the address and query null until the setters are called.
     */
    public KDRegeocodeResult() {

    }

    public KDRegeocodeResult(KDRegeocodeAddress address, RegeocodeQuery query) {
        this.address = address;
        this.query = query;
    }

    public KDRegeocodeAddress getAddress() {
        return address;
    }

    public void setAddress(KDRegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeQuery getQuery() {
        return query;
    }

    public void setQuery(RegeocodeQuery query) {
        this.query = query;
    }
}
