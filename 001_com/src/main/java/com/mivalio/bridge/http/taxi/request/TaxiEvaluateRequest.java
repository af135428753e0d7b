package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the rating tags of a city.
 */
@KDHttpAnnotation(priority = 50351, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class TaxiEvaluateRequest {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
