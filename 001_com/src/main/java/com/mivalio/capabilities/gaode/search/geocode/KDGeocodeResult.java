/*
 * Pairs a list of converted geocoding matches with the AMap GeocodeQuery that produced them, so
 * one object carries both the results and the request; both references are stored as given.
 */
package com.mivalio.capabilities.gaode.search.geocode;

import com.amap.api.services.geocoder.GeocodeQuery;

import java.util.List;

public class KDGeocodeResult {

    private List<KDGeocodeAddress> geocodeAddressList;
    private GeocodeQuery geocodeQuery;

    public KDGeocodeResult(List<KDGeocodeAddress> geocodeAddressList, GeocodeQuery geocodeQuery) {
        this.geocodeAddressList = geocodeAddressList;
        this.geocodeQuery = geocodeQuery;
    }

    public List<KDGeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }

    public GeocodeQuery getGeocodeQuery() {
        return geocodeQuery;
    }
}
