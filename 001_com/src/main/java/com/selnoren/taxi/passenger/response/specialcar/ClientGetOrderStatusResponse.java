package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.GetOrderStatusResponse;

/**
 * 获取订单状态
 */
public class ClientGetOrderStatusResponse extends ResponseBean {
    /**
     * Order status payload; it stays null until setResult runs, and nothing is validated on set.
     */
    private GetOrderStatusResponse result;

    public GetOrderStatusResponse getResult() {
        return result;
    }

    public void setResult(GetOrderStatusResponse result) {
        this.result = result;
    }
}
