/*
 * Carries a signed-in user's data: pid, idx, status, info, token, an account bound from the JSON
 * key "tb", and the nested PassengerUser bound from "passengerinfo". UserSession caches one
 * instance in memory and persists it through the default preference store. The getUserId and
 * getSessionId aliases only forward to getPid and getToken.
 */
package com.mivalio.bridge.user;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfo {
    //用户id
    private String pid;
    /**
     * An int here, unlike the long idx in Primitive, so a value above Integer.MAX_VALUE does not
     * fit.
     */
    private int idx;
    private int status;
    private String info;
    private String token;
    //taobao account
    @JsonProperty("tb")
    private String taobaoAccount;

    public String getTaobaoAccount() {
        return taobaoAccount;
    }

    public void setTaobaoAccount(String taobaoAccount) {
        this.taobaoAccount = taobaoAccount;
    }

    /** The passenger id, under the older screens' name; not a JSON field. */
    @org.codehaus.jackson.annotate.JsonIgnore
    public String getUserId() {
        return getPid();
    }

    /** The session token, under the older screens' name; not a JSON field. */
    @org.codehaus.jackson.annotate.JsonIgnore
    public String getSessionId() {
        return getToken();
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * UserSession.setUser reads the mobile from this object, so a non-null UserInfo passed there
     * must have passengerInfo set. Otherwise setUser throws NullPointerException.
     */
    @JsonProperty("passengerinfo")
    private PassengerUser passengerInfo;

    public PassengerUser getPassengerInfo() {
        return passengerInfo;
    }

    public void setPassengerInfo(PassengerUser passengerInfo) {
        this.passengerInfo = passengerInfo;
    }
}
