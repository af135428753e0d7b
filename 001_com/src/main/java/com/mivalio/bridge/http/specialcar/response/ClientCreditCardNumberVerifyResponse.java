/*
 * Extends ResponseBean with a CreditCardNumberVerifyResponse result; getResult returns the stored
 * reference unchanged, or null if nothing was set.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk的返回给应用层的bean对象
 */
public class ClientCreditCardNumberVerifyResponse extends ResponseBean {

    private CreditCardNumberVerifyResponse result;

    public CreditCardNumberVerifyResponse getResult() {
        return result;
    }

    public void setResult(CreditCardNumberVerifyResponse result) {
        this.result = result;
    }
}
