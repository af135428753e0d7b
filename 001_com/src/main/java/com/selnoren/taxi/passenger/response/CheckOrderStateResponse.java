/*
 * Response envelope returning one OrderInfo as its result. The result is null until it is set.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.domain.OrderInfo;

public class CheckOrderStateResponse extends ResponseBean {

    private OrderInfo result;

    public OrderInfo getResult() {
        return result;
    }

    public void setResult(OrderInfo result) {
        this.result = result;
    }

}
