/*
 * Extends ResponseBean with private payment-detail fields, each reached through a plain getter and
 * setter. No method here derives or checks a value.
 */
package com.mivalio.bridge.http.drive.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

public class DrivePayDetailResponse extends ResponseBean {
    // 实付金额
    private Double totalMoney;
    // 计费公里
    private int mileage;
    // 行驶时间
    private int driveTime;
    // 已支付费用
    private double paiedFee;
    // 优惠券ID
    private long voucherId;
    // 优惠券抵扣金额
    private double voucherAmount;
    // 计费项列表
    private List<PayOrderFeeItem> feeItems;

    /**
     * totalMoney is the only boxed amount here, so this getter can return null. paiedFee,
     * voucherAmount and voucherId read 0 when unset.
     */
    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

    public double getPaiedFee() {
        return paiedFee;
    }

    public void setPaiedFee(double paiedFee) {
        this.paiedFee = paiedFee;
    }

    /**
     * Returns 0 when the field was never set, so an unset id cannot be told apart from a stored 0.
     */
    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<PayOrderFeeItem> getFeeItems() {
        return feeItems;
    }

    public void setFeeItems(List<PayOrderFeeItem> feeItems) {
        this.feeItems = feeItems;
    }
}
