package com.mivalio.biz.drive.payment;

/**
 * 用车券使用状态枚举列表
 */
public enum DriveVoucherStatus {
    /**
     * The starting state. It is also set whenever a list request returns vouchers.
     */
    NOMAL,          //正常状态
    EMPTY,          //用车券列表为空
    NOTUSED,        //未使用用车券
    UNAVAILABLE,     //用车券无法使用
    FAIL            //现车券刷新失败
}
