package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Adds the chosen remark tags and the typed remark to a waiting order.
 */
@KDHttpAnnotation(priority = 50342, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class AddRemarkRequest {
    private String customremark;
    private String oid;
    private String pid;
    private String remark;

    public String getCustomremark() {
        return customremark;
    }

    public void setCustomremark(String customremark) {
        this.customremark = customremark;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
