/*
 * Holds only the penalty fee for an accepted cancellation; null means it was never set.
 */
package com.lordedor.dfcar.web.bean.response.kd;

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
