/*
 * Extends ResponseBean with a result slot whose type is ClientOrderInfo.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;

public class ClientCancelOrderResponse extends ResponseBean {
    /**
     * Stays null until setResult runs, and nothing copies or validates the value passed in.
     */
    private ClientOrderInfo result;

    public ClientOrderInfo getResult() {
        return result;
    }

    public void setResult(ClientOrderInfo result) {
        this.result = result;
    }
}
