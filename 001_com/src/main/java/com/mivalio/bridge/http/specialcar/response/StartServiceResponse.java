/*
 * Reports the start of a service: the order id and the start time as a String.
 */
package com.mivalio.bridge.http.specialcar.response;

public class StartServiceResponse {

    private String oid; // "工单id",
    private String stime; // "系统时间"

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }
}
