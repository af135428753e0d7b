/*
 * Carries the reply sent after an order goes out for distribution. Its "result" object decodes
 * into TaxiOrderDistributionResponseInfo, whose Java names are bound by annotation to the short
 * keys oid, upt, pd and expire.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaxiOrderDistributionResponse extends ResponseBean {
    /**
     * The JSON key is "result" but the Java property is responseInfo, so callers read it through
     * getResponseInfo.
     */
    @JsonProperty("result")
    private TaxiOrderDistributionResponseInfo responseInfo;

    public TaxiOrderDistributionResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(TaxiOrderDistributionResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static class TaxiOrderDistributionResponseInfo {
        @JsonProperty("oid")
        private String orderId;

        /**
         * Filled from "upt" and kept as a long; it is 0 when the key is absent.
         */
        @JsonProperty("upt")
        private long orderGeneratedTime;

        /**
         * Filled from "pd". No range check is applied, so 0 or a negative value reaches callers
         * unchanged.
         */
        @JsonProperty("pd")
        private int statusRequeryInterval;

        /**
         * Filled from "expire". Like the interval, it is stored as given, with 0 as the default
         * when the key is absent.
         */
        @JsonProperty("expire")
        private int expireDuration;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public long getOrderGeneratedTime() {
            return orderGeneratedTime;
        }

        public void setOrderGeneratedTime(long orderGeneratedTime) {
            this.orderGeneratedTime = orderGeneratedTime;
        }

        public int getStatusRequeryInterval() {
            return statusRequeryInterval;
        }

        public void setStatusRequeryInterval(int statusRequeryInterval) {
            this.statusRequeryInterval = statusRequeryInterval;
        }

        public int getExpireDuration() {
            return expireDuration;
        }

        public void setExpireDuration(int expireDuration) {
            this.expireDuration = expireDuration;
        }
    }
}
