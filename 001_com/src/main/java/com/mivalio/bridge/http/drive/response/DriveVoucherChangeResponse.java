/*
 * The primitive amounts default to 0.0, and the boxed voucherId defaults to null.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveVoucherChangeResponse {
    // 使用优惠券后的支付金额
    public double shouldPay;
    // 优惠券抵扣金额
    public double voucherMoney;

    // 优惠券ID
    public Long voucherId;
}
