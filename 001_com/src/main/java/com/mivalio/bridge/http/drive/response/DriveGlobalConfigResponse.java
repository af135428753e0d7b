/*
 * Keeps config values as strings, except autopay_box_rate, an int that stays 30 unless
 * overwritten.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveGlobalConfigResponse {

    public String FREE_INVOICE_AMOUNT;

    public String queryInterval;

    public String orderWaitTimeout;

    public String LIMIT_DRIVE_AMOUNT;

    public String MINIMUM_INVOICE_AMOUNT;

    public int autopay_box_rate =30;

    public String autopay_promotion;

}
