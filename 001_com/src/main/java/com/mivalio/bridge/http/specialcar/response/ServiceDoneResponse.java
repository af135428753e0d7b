/*
 * Reports the end of a service: the order id, the end time as a String and the distance travelled.
 */
package com.mivalio.bridge.http.specialcar.response;

public class ServiceDoneResponse {
    private String  oid;                // "工单id",
    private String etime; //"系统时间",
    /**
     * Primitive double, so it reads as 0 when the key is absent.
     */
    private double distance; //"行驶距离，单位：米")

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
