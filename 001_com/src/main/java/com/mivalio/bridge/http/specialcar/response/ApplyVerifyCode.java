/*
 * Holds the payment user id read from the JSON key paymentuser_id; when the key is absent the
 * value stays 0.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApplyVerifyCode {
    @JsonProperty("paymentuser_id")
    private long paymentUserId;

    public long getPaymentUserId() {
        return paymentUserId;
    }

    public void setPaymentUserId(long paymentUserId) {
        this.paymentUserId = paymentUserId;
    }
}
