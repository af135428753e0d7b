package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the home page adverts and entrance labels of a city.
 */
@KDHttpAnnotation(urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.SPECIAL_CAR)
public class BusinessAdvSyncRequest {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
