/*
 * Reports a taxi or fast-car payment outcome through five independent fields: success flag, total
 * fee, voucher deduction, voucher id and error message.
 */
package com.mivalio.bridge.eventbus.taxi;

/**
 * 打车快车模块支付结果通知事件
 */
public class TaxiOrderPaymentResultEvent {
    //是否支付成功
    private boolean success;
    //本次支付的实际费用，真实的。
    private double totalFee;
    //优惠券减免的费用
    private double voucherValue;
    // 优惠券id
    private String voucherId;
    //支付错误信息
    private String errMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns 0.0 when it was never set, which a receiver cannot tell apart from a real zero fee.
     */
    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(double voucherValue) {
        this.voucherValue = voucherValue;
    }

    /**
     * Stays null when no voucher id was set, even if voucherValue was, since nothing here links
     * the two.
     */
    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
