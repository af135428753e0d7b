package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * A text message of the passenger to the driver of an order.
 */
@KDHttpAnnotation(priority = 50353, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class TextMsgSendRequest {
    private String did;
    private String oid;
    private String pid;
    private String txt;
    private Integer type;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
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

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
