/*
 * Carries the user id, phone number and dynamic code for changing a phone number, written to JSON
 * under "pid", "mob" and "verify". Unlike the login request, its annotation leaves post, encrypt
 * and sign unset, and its priority 71202 is the request code the base adapter reads.
 */
package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  修改手机号请求
 */
@KDHttpAnnotation(transaction = KDHttpTransaction.TAXI, urlType = KDUrlType.USER, priority = 71202, cache = true)
public class AccountModifyMobileRequest {
    @JsonProperty("pid")
    private String userId;
    @JsonProperty("mob")
    private String mobileWithMCC;
    @JsonProperty("verify")
    private String dynamicCode;

    public AccountModifyMobileRequest(){
    }
    /**
     * Sets all three fields at once; the empty constructor leaves them null so setters can fill
     * them one by one.
     */
    public AccountModifyMobileRequest(String userId, String mobileWithMCC, String dynamicCode) {
        this.userId = userId;
        this.mobileWithMCC = mobileWithMCC;
        this.dynamicCode = dynamicCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobileWithMCC() {
        return mobileWithMCC;
    }

    public void setMobileWithMCC(String mobileWithMCC) {
        this.mobileWithMCC = mobileWithMCC;
    }

    public String getDynamicCode() {
        return dynamicCode;
    }

    public void setDynamicCode(String dynamicCode) {
        this.dynamicCode = dynamicCode;
    }
}
