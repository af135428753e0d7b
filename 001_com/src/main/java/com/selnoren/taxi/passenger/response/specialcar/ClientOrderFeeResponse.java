/*
 * Extends ResponseBean with one OrderFeeResponse result; setResult keeps the given reference and
 * getResult returns it as is.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;

public class ClientOrderFeeResponse extends ResponseBean {
    private OrderFeeResponse result;

    public OrderFeeResponse getResult() {
        return result;
    }

    public void setResult(OrderFeeResponse result) {
        this.result = result;
    }
}
