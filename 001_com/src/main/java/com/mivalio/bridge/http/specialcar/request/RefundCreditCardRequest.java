/*
 * Holds the user id, payment account id and verification code for a credit card request, and is
 * filled and read only through the getters and setters below.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * 请求 "解绑信用卡" 操作信息的类
 */
@KDHttpAnnotation(
        transaction = KDHttpTransaction.SPECIAL_CAR, priority = 76827
)
public class RefundCreditCardRequest {

    /**
     * <p>
     * 用户id
     */
    private String uid;

    /**
     * <p>
     * 账号id
     */
    private long paymentuser_id;

    /**
     * <p>
     * 验证码
     */
    private String vcode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * paymentuser_id is a primitive long, so an unset request holds 0 rather than null; the getter
     * and setter keep the underscore, so the bean property name is paymentuser_id.
     */
    public long getPaymentuser_id() {
        return paymentuser_id;
    }

    public void setPaymentuser_id(long paymentuser_id) {
        this.paymentuser_id = paymentuser_id;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
