package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * 乘客端支付结果上报：pres 为支付渠道返回的结果码
 */
@KDHttpAnnotation(priority = 76834, transaction = KDHttpTransaction.SPECIAL_CAR, urlType = KDUrlType.PASSENGER)
public class PassengerPayReportRequest {

    private String uid;

    private String oid;

    private String pres;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPres() {
        return pres;
    }

    public void setPres(String pres) {
        this.pres = pres;
    }
}
