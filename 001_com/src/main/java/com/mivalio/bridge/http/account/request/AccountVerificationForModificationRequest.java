/*
 * Bundles a transaction type, verification type, phone number and user id as a JSON bean keyed
 * "type", "vtype", "mob" and "pid". It carries no KDHttpAnnotation, so
 * KDBaseHttpRequest.getRequestCode returns 0 for it.
 */
package com.mivalio.bridge.http.account.request;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountVerificationForModificationRequest {
    /**
     * Both int fields default to 0 when unset, and being primitives they are never null, so they
     * are always written out.
     */
    @JsonProperty("type")
    private int transactionType;
    @JsonProperty("vtype")
    private int verificationType;
    @JsonProperty("mob")
    private String mobileWithMCC;
    @JsonProperty("pid")
    private String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
