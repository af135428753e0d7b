/*
 * Carries one boxed fee amount, which stays null when none is supplied.
 */
package com.mivalio.bridge.http.specialcar.response;

public class CancelOrderAcceptedResponse {

    /**
     * 违约金
     */
    private Double fee;

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

}
