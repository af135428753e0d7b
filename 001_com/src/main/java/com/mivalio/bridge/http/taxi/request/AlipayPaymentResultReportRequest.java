package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Reports what the payment SDK answered for a taxi order.
 */
@KDHttpAnnotation(priority = 76835, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class AlipayPaymentResultReportRequest {
    private String driverId;
    private String orderId;
    private String result;
    private String userId;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
