/*
 * Puts a CreditCardBindableBankResponse under the result property of a ResponseBean; setResult
 * stores the given reference and getResult returns it, so later changes to that object show
 * through.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.CreditCardBindableBankResponse;

/**
 * 支持绑定的银行列表响应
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
