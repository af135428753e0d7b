/*
 * Maps a payment status reply. Its JSON result object becomes an AlipayPaymentStatus holding a
 * status, an order id, an amount, a voucher amount, a voucher id and a payment channel.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class AlipayPaymentStatusResponse extends ResponseBean {

    /**
     * Read through getAlipayStatus and written through setmAlipayStatus; the JSON key is result.
     */
    @JsonProperty("result")
    private AlipayPaymentStatus mAlipayStatus;

    public AlipayPaymentStatus getAlipayStatus() {
        return mAlipayStatus;
    }

    public void setmAlipayStatus(AlipayPaymentStatus mAlipayStatus) {
        this.mAlipayStatus = mAlipayStatus;
    }


    public static class AlipayPaymentStatus{
        /**
         * status arrives as an int code, and this class maps it to no named states.
         */
        @JsonProperty("status")
        private int status;

        @JsonProperty("oid")
        private String orderId;

        /**
         * money is a double while voucherAmount is an int, so any sum of the two widens to double.
         */
        @JsonProperty("money")
        private double money;

        @JsonProperty("vvalue")
        // 优惠劵优惠金额
        private int voucherAmount;

        @JsonProperty("vid")
        // 优惠id
        private String vid;

        /**
         * pchannel is an int code that this class does not turn into named channels.
         */
        @JsonProperty("pchannel")
        private int paymentChannel;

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

        public int getPaymentChannel() {
            return paymentChannel;
        }

        public void setPaymentChannel(int paymentChannel) {
            this.paymentChannel = paymentChannel;
        }
    }
}
