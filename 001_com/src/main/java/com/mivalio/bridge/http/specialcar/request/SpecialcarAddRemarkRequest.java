package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 给已发出的订单追加备注：remarkIds 按位保存所选标签
 */
@KDHttpAnnotation(priority = 76842, transaction = KDHttpTransaction.SPECIAL_CAR)
public class SpecialcarAddRemarkRequest {

    private String uid;

    private String oid;

    @JsonProperty("remark_ids")
    private long remarkIds;

    @JsonProperty("user_remark")
    private String userRemark;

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

    public long getRemarkIds() {
        return remarkIds;
    }

    public void setRemarkIds(long remarkIds) {
        this.remarkIds = remarkIds;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }
}
