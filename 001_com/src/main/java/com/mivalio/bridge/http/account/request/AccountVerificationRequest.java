/*
 * Describes a request to send a verification code: a transaction type, verification type and phone
 * number serialized as "type", "vtype" and "mob". Its annotation marks it as a post with priority
 * 10020, which the base adapter reads as the request code; it has the same shape as the
 * modification variant minus the user id.
 */
package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 发送验证码请求
 */
@KDHttpAnnotation(transaction = KDHttpTransaction.TAXI, urlType = KDUrlType.USER, priority = 10020, post = true)
public class AccountVerificationRequest {

    public AccountVerificationRequest() {
    }
    /**
     * Constructor for callers that know all three values; the int arguments are stored as given
     * with no range check.
     */
    public AccountVerificationRequest(int transactionType, int verificationType, String mobileWithMCC) {
        this.transactionType = transactionType;
        this.verificationType = verificationType;
        this.mobileWithMCC = mobileWithMCC;
    }
    @JsonProperty("type")
    private int transactionType;
    @JsonProperty("vtype")
    private int verificationType;
    @JsonProperty("mob")
    private String mobileWithMCC;

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getVerificationType() {
        return verificationType;
    }

    public void setVerificationType(int verificationType) {
        this.verificationType = verificationType;
    }

    public String getMobileWithMCC() {
        return mobileWithMCC;
    }

    public void setMobileWithMCC(String mobileWithMCC) {
        this.mobileWithMCC = mobileWithMCC;
    }
}
