package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 申请发票：invoiceType 0 按金额，1 按行程(invoiceIds 为逗号分隔的行程)
 */
@KDHttpAnnotation(priority = 76812, transaction = KDHttpTransaction.SPECIAL_CAR)
public class ApplyInvoiceRequest {

    private String uid;

    @JsonProperty("invoice_type")
    private int invoiceType;

    private String title;

    private String content;

    private double amount;

    private String receiver;

    private String phone;

    @JsonProperty("customer_phone")
    private String customerPhone;

    private String address;

    @JsonProperty("invoice_ids")
    private String invoiceIds;

    @JsonProperty("invoice_independent")
    private int invoiceIndependent;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInvoiceIds() {
        return invoiceIds;
    }

    public void setInvoiceIds(String invoiceIds) {
        this.invoiceIds = invoiceIds;
    }

    public int getInvoiceIndependent() {
        return invoiceIndependent;
    }

    public void setInvoiceIndependent(int invoiceIndependent) {
        this.invoiceIndependent = invoiceIndependent;
    }
}
