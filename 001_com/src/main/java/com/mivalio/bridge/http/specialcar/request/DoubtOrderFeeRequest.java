package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * 对订单费用有疑问：type 为所选的疑问项，desc 为补充说明
 */
@KDHttpAnnotation(priority = 76809, transaction = KDHttpTransaction.SPECIAL_CAR)
public class DoubtOrderFeeRequest {

    private String uid;

    private String oid;

    private Integer[] type;

    private String desc;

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

    public Integer[] getType() {
        return type;
    }

    public void setType(Integer[] type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
