package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Reports the pick-up point the passenger chose among the recommended ones.
 */
@KDHttpAnnotation(priority = 71207, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class UpdateRecomAddressRequest {
    private String uid;
    private String title;
    private String address;
    private int recomfaddrtype;

    public UpdateRecomAddressRequest(String uid, String title, String address, int recomfaddrtype) {
        this.uid = uid;
        this.title = title;
        this.address = address;
        this.recomfaddrtype = recomfaddrtype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRecomfaddrtype() {
        return recomfaddrtype;
    }

    public void setRecomfaddrtype(int recomfaddrtype) {
        this.recomfaddrtype = recomfaddrtype;
    }
}
