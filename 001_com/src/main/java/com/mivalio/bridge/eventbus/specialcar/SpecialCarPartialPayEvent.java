/*
 * Carries the nested partial-pay order response type from GetPartialResponse, not the outer
 * response. The field starts null and is filled only through the setter.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.GetPartialResponse;

public class SpecialCarPartialPayEvent {

    private GetPartialResponse.GetPartialPayOrderResponse partialPayOrderResponse;

    public GetPartialResponse.GetPartialPayOrderResponse getPartialPayOrderResponse() {
        return partialPayOrderResponse;
    }

    public void setPartialPayOrderResponse(GetPartialResponse.GetPartialPayOrderResponse partialPayOrderResponse) {
        this.partialPayOrderResponse = partialPayOrderResponse;
    }
}
