package com.mivalio.bridge.http.specialcar.request;

/**
 * 专车司机调价的推送(8808)内容: 调价的订单.
 */
public class SpecialcarFeeChange {

    private String oid;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
