/*
 * Carries a ListHistoryOrderResponse as the result of a ResponseBean.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.ListHistoryOrderResponse;

/**
 * 历史订单列响应
 */
public class ClientListHistoryOrderResponse extends ResponseBean {
    /**
     * Null unless setResult is called; the getter returns the stored reference, not a copy.
     */
    private ListHistoryOrderResponse result;

    public ListHistoryOrderResponse getResult() {
        return result;
    }

    public void setResult(ListHistoryOrderResponse result) {
        this.result = result;
    }
}
