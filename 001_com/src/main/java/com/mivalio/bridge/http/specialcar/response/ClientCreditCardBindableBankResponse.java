/*
 * Extends ResponseBean with a CreditCardBindableBankResponse result; getResult returns the stored
 * reference unchanged, or null if nothing was set.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk的返回给应用层的bean对象
 */
public class ClientCreditCardBindableBankResponse extends ResponseBean {

    private CreditCardBindableBankResponse result;

    public CreditCardBindableBankResponse getResult() {
        return result;
    }

    public void setResult(CreditCardBindableBankResponse result) {
        this.result = result;
    }
}
