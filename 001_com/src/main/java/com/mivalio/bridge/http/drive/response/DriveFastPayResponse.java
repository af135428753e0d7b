/*
 * Holds an order id, a status and a text. Status starts at -1, which is outside the documented
 * codes.
 */
package com.mivalio.bridge.http.drive.response;

/**
 * 快捷支付响应
 */
public class DriveFastPayResponse {
    public long orderId;
    /**
     * 0:支付中，1:需要重新获取状态，2：支付成功，3：支付失败
     */
    public int status = -1;
    public String text;
}
