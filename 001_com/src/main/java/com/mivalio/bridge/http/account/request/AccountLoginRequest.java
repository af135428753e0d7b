/*
 * Holds a login request's phone number and verification code as a bean whose fields go into JSON
 * under the keys "mob" and "verify". Its annotation's priority, 10022, is the value
 * KDBaseHttpRequest.getRequestCode returns for a request built around this object.
 */
package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 账户登录
 */
@KDHttpAnnotation(transaction = KDHttpTransaction.TAXI, urlType = KDUrlType.USER, priority = 10022, cache = true, post = true, encrypt = true, sign = true)
public class AccountLoginRequest {
    public AccountLoginRequest() {
    }
    public AccountLoginRequest(String mobileWithRegonCode, String verificationCode) {
        this.mobileWithRegonCode = mobileWithRegonCode;
        this.verificationCode = verificationCode;
    }
    /**
     * The key "mob" comes from this annotation, not the field name, both for Jackson and for the
     * reflection-based body builders that read JsonProperty.
     */
    @JsonProperty("mob")
    private String mobileWithRegonCode;
    @JsonProperty("verify")
    private String verificationCode;

    public String getMobileWithRegonCode() {
        return mobileWithRegonCode;
    }

    public void setMobileWithRegonCode(String mobileWithRegonCode) {
        this.mobileWithRegonCode = mobileWithRegonCode;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
