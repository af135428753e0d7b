/*
 * Describes the outcome of paying a special-car order: channel, success flag, amount paid, voucher
 * deduction, order id and error message. The amounts are doubles that default to 0.0 and the
 * channel is an int that defaults to 0. Nothing here links the values, so fees set on a failed
 * payment are kept as given.
 */
package com.mivalio.bridge.eventbus.specialcar.payment;

public class SpecialCarOrderPaymentEvent {

    //支付渠道
    private int channel;
    //是否支付成功
    private boolean success;
    //本次支付的实际费用，真实的。
    private double paidFee;
    //优惠券减免的费用
    private double voucherValue;
    //订单编号
    private String orderId;
    //支付错误信息
    private String errorMsg;

    /**
     * Plain int code with no range check, and 0 when it was never set.
     */
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getPaidFee() {
        return paidFee;
    }

    public void setPaidFee(double paidFee) {
        this.paidFee = paidFee;
    }

    public double getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(double voucherValue) {
        this.voucherValue = voucherValue;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
