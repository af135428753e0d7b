package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 将代驾(DHF)已绑定的信用卡同步到专车
 */
@KDHttpAnnotation(priority = 76836, transaction = KDHttpTransaction.SPECIAL_CAR)
public class DHFCreditCardSyncRequest {

    @JsonProperty("tp_customer_id")
    private String userId;

    @JsonProperty("phone")
    private String userMobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
