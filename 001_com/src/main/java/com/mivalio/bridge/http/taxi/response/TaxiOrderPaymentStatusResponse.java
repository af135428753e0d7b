/*
 * Decodes a payment status reply for one order. Its "result" object becomes an OrderPaymentStatus
 * holding a status code, the order id, an amount, a voucher value and a voucher id. Field
 * annotations bind each short JSON key to a longer Java name.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class TaxiOrderPaymentStatusResponse extends ResponseBean {
    /**
     * The field annotation binds it to "result", even though the accessors are named
     * getmPaymentStatus and setmPaymentStatus.
     */
    @JsonProperty("result")
    private OrderPaymentStatus mPaymentStatus;

    public OrderPaymentStatus getmPaymentStatus() {
        return mPaymentStatus;
    }

    public void setmPaymentStatus(OrderPaymentStatus mPaymentStatus) {
        this.mPaymentStatus = mPaymentStatus;
    }

    public static class OrderPaymentStatus {
        @JsonProperty("status")
        private int status;

        @JsonProperty("oid")
        private String orderId;

        /**
         * money is a double while voucherAmount is an int, so only money keeps a fractional part.
         */
        @JsonProperty("money")
        private double money;

        @JsonProperty("vvalue")
        private int voucherAmount;


        /**
         * Voucher id taken from "vid"; it is null when the key is absent.
         */
        @JsonProperty("vid")
        private String vid;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getVoucherAmount() {
            return voucherAmount;
        }

        public void setVoucherAmount(int voucherAmount) {
            this.voucherAmount = voucherAmount;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }
    }
}
