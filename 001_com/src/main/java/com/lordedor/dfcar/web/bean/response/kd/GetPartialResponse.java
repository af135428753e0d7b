/*
 * Extends ResponseBean with a result that wraps a list of PartialPayOrder entries in the nested
 * GetPartialPayOrderResponse.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.PartialPayOrder;

import java.util.List;

public class GetPartialResponse extends ResponseBean {

    private GetPartialPayOrderResponse result;


    public GetPartialPayOrderResponse getResult() {
        return result;
    }

    public void setResult(GetPartialPayOrderResponse result) {
        this.result = result;
    }

    /**
     * Static, so it can be built without an enclosing response; orders stays null until set.
     */
    public static class GetPartialPayOrderResponse {

        private List<PartialPayOrder> orders;

        public List<PartialPayOrder> getOrders() {
            return orders;
        }

        public void setOrders(List<PartialPayOrder> orders) {
            this.orders = orders;
        }
    }

}
