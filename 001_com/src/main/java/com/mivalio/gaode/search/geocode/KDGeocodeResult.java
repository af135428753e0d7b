/*
 * Pairs the list of converted geocode addresses with the GeocodeQuery that produced them, storing
 * both references as given, with no setters.
 */
package com.mivalio.gaode.search.geocode;

import com.amap.api.services.geocoder.GeocodeQuery;

import java.util.List;

public class KDGeocodeResult {

    private GeocodeQuery query;

    private List<KDGeocodeAddress> addresses;

    public KDGeocodeResult(List<KDGeocodeAddress> addresses, GeocodeQuery query) {
        this.addresses = addresses;
        this.query = query;
    }

    public List<KDGeocodeAddress> getAddresses() {
        return addresses;
    }

    public GeocodeQuery getQuery() {
        return query;
    }
}
