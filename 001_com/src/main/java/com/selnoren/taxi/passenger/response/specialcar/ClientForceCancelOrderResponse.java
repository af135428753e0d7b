/*
 * Extends ResponseBean with a CancelOrderAcceptedResponse result, a different result type from the
 * ClientOrderInfo that ClientCancelOrderResponse carries.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.CancelOrderAcceptedResponse;

/**
 * 强制取消订单响应
 */
public class ClientForceCancelOrderResponse extends ResponseBean {
    /**
     * Null until setResult is called.
     */
    private CancelOrderAcceptedResponse result;

    public CancelOrderAcceptedResponse getResult() {
        return result;
    }

    public void setResult(CancelOrderAcceptedResponse result) {
        this.result = result;
    }
}
