/*
 * Wraps a single deduction-done response as one object. The no-argument form leaves it null until
 * setResponse is called.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.DeductionsDoneResponse;

public class SpecialCarOrderPaymentDoneEvent {

    private DeductionsDoneResponse response;

    public SpecialCarOrderPaymentDoneEvent() {
    }

    public SpecialCarOrderPaymentDoneEvent(DeductionsDoneResponse response) {
        this.response = response;
    }

    public DeductionsDoneResponse getResponse() {
        return response;
    }

    public void setResponse(DeductionsDoneResponse response) {
        this.response = response;
    }
}
