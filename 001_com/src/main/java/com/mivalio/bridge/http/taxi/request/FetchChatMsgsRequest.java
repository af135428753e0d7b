package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the quick chat messages of a city.
 */
@KDHttpAnnotation(priority = 50344, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class FetchChatMsgsRequest {
    private String city;
    private String pid;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
