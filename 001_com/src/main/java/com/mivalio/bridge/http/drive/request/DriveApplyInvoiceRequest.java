package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * Applies for an invoice of amount (in fen) to be posted to the receiver.
 */
@KDDriveHttpAnnotation(method = "lj.p.u.applyInvoice", version = "1.0.0")
public class DriveApplyInvoiceRequest {
    private long uid;
    private int item;
    private String title;
    private long amount;
    private String receiver;
    private String phone;
    private int countyCode;
    private String address;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountyCode(int countyCode) {
        this.countyCode = countyCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
