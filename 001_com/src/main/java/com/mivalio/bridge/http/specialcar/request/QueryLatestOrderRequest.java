/*
 * Carries an order id (oid) and a user id (uid) as plain mutable strings; both stay null until
 * their setters are called.
 */
package com.mivalio.bridge.http.specialcar.request;

public class QueryLatestOrderRequest {

    /**
     * <p>
     * 订单id
     */
    private String oid;

    /**
     * <p>
     * 用户id
     */
    private String uid;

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
}
