/*
 * Response envelope reporting the outcome of an Alipay payment: status, order id, amount and
 * voucher details. Jackson's @JsonProperty annotations fix each JSON key, which lets field names
 * such as orderId and voucherAmount differ from their keys oid and vvalue.
 */
package com.selnoren.taxi.passenger.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class AlipayPaymentStatusResponse extends ResponseBean {

    public static class AlipayPaymentStatus {
        // 支付状态
        @JsonProperty("status")
        private int status;
        // 订单号
        @JsonProperty("oid")
        private String orderId;
        // 订单金额
        @JsonProperty("money")
        private double money;
        // 代金券面值
        @JsonProperty("vvalue")
        private int voucherAmount;
        // 代金券ID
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

    /**
     * The annotation binds the JSON key result to this field, so the setter's name does not decide
     * which key fills it.
     */
    @JsonProperty("result")
    private AlipayPaymentStatus alipayStatus;

    public AlipayPaymentStatus getAlipayStatus() {
        return alipayStatus;
    }

    public void setmAlipayStatus(AlipayPaymentStatus alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

}
