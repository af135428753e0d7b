package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 查询代驾(DHF)信用卡的绑定状态
 */
@KDHttpAnnotation(priority = 76835, transaction = KDHttpTransaction.SPECIAL_CAR)
public class DHFCreditCardBindingStatusRequest {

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
