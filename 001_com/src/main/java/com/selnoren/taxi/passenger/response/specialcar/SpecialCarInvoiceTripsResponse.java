/*
 * Carries a SpecialCarInvoiceTripsResult as the result of a ResponseBean.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.SpecialCarInvoiceTripsResult;

/**
 * 发票行程响应
 */
public class SpecialCarInvoiceTripsResponse extends ResponseBean {
    /**
     * Null until setResult is called; the getter returns the same reference that was set, without
     * copying.
     */
    private SpecialCarInvoiceTripsResult result;

    public SpecialCarInvoiceTripsResult getResult() {
        return result;
    }

    public void setResult(SpecialCarInvoiceTripsResult result) {
        this.result = result;
    }


}
