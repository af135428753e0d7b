/*
 * Column names for invoice rows tied to a user id: the invoice's id, state, amount, title and
 * content, the recipient's name, address, phone and postcode, and the apply time.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

/**
 * Inheriting from BaseColumns supplies _id, so the invoice_id column is a separate column from the
 * row key.
 */
public interface SpecialCarInvoiceColumns extends BaseColumns {
    public static final String uid = "uid"; //用户id
    public static final String invoiceId = "invoice_id";//发票id
    public static final String invoiceState = "invoice_state";//发票状态
    public static final String invoiceAmount = "invoice_amount";//发票金额
    public static final String addresseeAddr = "addressee_addr";//收件地址
    public static final String addressee = "addressee";//收件人
    public static final String addresseePhone = "addressee_phone";//收件电话
    public static final String invoiceTitle = "invoice_title";//发票抬头
    public static final String invoiceContent = "invoice_content";//开票内容
    public static final String addresseePostcode = "addressee_postcode";//收件邮编
    public static final String invoiceApplyTime = "invoice_apply_time";//申请时间
}
