package com.mivalio.bridge.http.payment.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the payment settings of a city.
 */
@KDHttpAnnotation(urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class KuaidiPaymentConfigRequest {
    private String cityName;
    private String pid;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
