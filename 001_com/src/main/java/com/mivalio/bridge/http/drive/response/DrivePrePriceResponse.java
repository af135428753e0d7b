/*
 * Serializable holder of a price estimate: a total, mileage, a time, a memo and an array of
 * labelled fee items. All of these are private and reached through plain getters and setters.
 */
package com.mivalio.bridge.http.drive.response;

import java.io.Serializable;

/**
 * 预估价返回
 */
public class DrivePrePriceResponse implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Must stay Serializable because feeItems holds these items; a non-serializable element would
     * make writing the outer object throw NotSerializableException.
     */
    public static class DrivePrePriceItem implements Serializable{

        private static final long serialVersionUID = 1L;

        // 标签
        private String label;

        // 详细
        private String detail;

        // 分项费用 元为单位
        private double money;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Stored as a double, so adding items of 0.1 and 0.2 gives 0.30000000000000004 rather than
         * exactly 0.3.
         */
        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }

    // 预估价总价
    private double totalMoney;
    // 预估计费公里
    private long mileage;
    // 预估时长 目前是秒为单位
    private long totalTIme;
    // 折扣说明
    private String memo;
    // 阶梯分项
    private DrivePrePriceItem[] feeItems;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public long getTotalTIme() {
        return totalTIme;
    }

    public void setTotalTIme(long totalTIme) {
        this.totalTIme = totalTIme;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Returns the array itself, so writes to its elements change this object. The array is null
     * until set.
     */
    public DrivePrePriceItem[] getFeeItems() {
        return feeItems;
    }

    public void setFeeItems(DrivePrePriceItem[] feeItems) {
        this.feeItems = feeItems;
    }
}
