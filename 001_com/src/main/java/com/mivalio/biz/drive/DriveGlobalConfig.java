/*
 * Keeps driving-service settings in static fields that start with built-in defaults. setConfig and
 * the single setters overwrite them, and the static getters read them. The values live only in
 * memory, so the defaults apply again after each process start. There is no synchronization.
 */
package com.mivalio.biz.drive;

/**
 * 代驾全局配置（可配置的地方在这里）
 * <p>
 * 1、代驾支付宝免密支付小费提示配置
 * <p>
 * 2、代驾支付宝免密支付自动弹出支付界面时间配置
 */
public class DriveGlobalConfig {
    /**
     * Null until setmAlipayAutoPayOpenTip is called, so callers of the getter must handle null.
     */
    private static String alipayAutoPayOpenTip = null;

    /*==============================================代驾可配置：等待司机最大时长、订单状态刷新间隔、小于多少金额提示开发票================================================================*/

    /*等待司机最大时长*/
    private static int orderWaitTime = 150;

    /*订单状态刷新间隔，单位：秒*/
    private static int queryInterval = 10;

    /*小于多少金额提示开发票*/
    private static int freeInvoiceAmount = 200;

    /*自动支付弹出支付界面时间*/
    private static int autoPayPopupDuration = 30;

    public static int getOrderWaitTime() {
        return orderWaitTime;
    }

    /**
     * Converts the stored seconds to milliseconds: the default 10 gives 10000.
     */
    public static int getQueryInteval() {
        return queryInterval * 1000;
    }

    public static int getFreeInvoiceAmount() {
        return freeInvoiceAmount;
    }

    /**
     * 配置下发的时候，设置开发票提示金额、订单刷新间隔和等待司机最大时长
     *
     * @param freeInvoiceAmount
     * @param queryInterval
     * @param orderWaitTime
     */

    public static void setConfig(int freeInvoiceAmount, int queryInterval, int orderWaitTime) {

        // The parameters arrive in the order (amount, interval, wait time), but they are assigned
        // in reverse, so match callers by position against the signature. The interval is stored
        // in seconds.
        DriveGlobalConfig.orderWaitTime = orderWaitTime;
        DriveGlobalConfig.queryInterval = queryInterval;
        DriveGlobalConfig.freeInvoiceAmount = freeInvoiceAmount;
    }

    public static String getmAlipayAutoPayOpenTip() {
        return alipayAutoPayOpenTip;
    }

    public static void setmAlipayAutoPayOpenTip(String alipayAutoPayOpenTip) {
        DriveGlobalConfig.alipayAutoPayOpenTip = alipayAutoPayOpenTip;
    }

    public static int getAutoPayPopupDuration() {
        return autoPayPopupDuration;
    }

    public static void setAutoPayPopupDuration(int duration) {
        autoPayPopupDuration = duration;
    }
}
