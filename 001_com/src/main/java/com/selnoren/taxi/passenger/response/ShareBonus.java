/*
 * A plain pair of ints that describes a bonus for sharing; both fields default to 0 when never
 * set.
 */
package com.selnoren.taxi.passenger.response;

/**
 * 分享奖励
 */
public class ShareBonus {

    private int vtype;// 1 - 优惠券
    private int value;// 优惠券ID

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
