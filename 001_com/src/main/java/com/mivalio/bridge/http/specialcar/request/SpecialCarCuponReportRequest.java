package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * 上报订单所选的优惠券
 */
@KDHttpAnnotation(priority = 76831, transaction = KDHttpTransaction.SPECIAL_CAR)
public class SpecialCarCuponReportRequest {

    private String uid;

    private String oid;

    private String cupon_id;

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

    public String getCupon_id() {
        return cupon_id;
    }

    public void setCupon_id(String cupon_id) {
        this.cupon_id = cupon_id;
    }
}
