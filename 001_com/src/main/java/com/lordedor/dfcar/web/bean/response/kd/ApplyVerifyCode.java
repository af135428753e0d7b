/*
 * Wraps one payment user id, which Jackson reads and writes under the JSON name paymentuser_id.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApplyVerifyCode {

    public long getPaymentUserId() {
        return paymentUserId;
    }

    public void setPaymentUserId(long paymentUserId) {
        this.paymentUserId = paymentUserId;
    }


    /**
     * Primitive long, so it stays 0 when the key is absent.
     */
    @JsonProperty("paymentuser_id")
    private long paymentUserId;//支付用户 ID
}
