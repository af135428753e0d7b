/*
 * Holds an order id with driver and car details, a pre-authorization result, an accept time and an
 * interval, and serves as the result of ClientCancelOrderResponse. It has no JSON annotations, so
 * keys follow the bean property names, including underscored ones such as car_color,
 * pre_auth_result and dmob_code. The primitive fields dstard, pre_auth_result and interval read 0
 * when unset, while the String fields read null.
 */
package com.mivalio.bridge.http.specialcar.response;

public class ClientOrderInfo {

    private String oid;

    private String dname;

    private String dmob;

    private String dphoto;

    private double dstard;

    private String car_color;

    private String cno;

    private String cdesc;

    /*
     * 预授权结果
     */
    private int pre_auth_result;

    private String dmob_code;

    /*
     * 司机接单时间
     */
    private String acceptTime;

    /**
     * acceptTime和orderTime的时间间隔
     */
    private int interval;


    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDmob() {
        return dmob;
    }

    public void setDmob(String dmob) {
        this.dmob = dmob;
    }

    public String getDphoto() {
        return dphoto;
    }

    public void setDphoto(String dphoto) {
        this.dphoto = dphoto;
    }

    /**
     * dstard is a primitive double, so a missing value cannot be told apart from an actual 0.0.
     */
    public double getDstard() {
        return dstard;
    }

    public void setDstard(double dstard) {
        this.dstard = dstard;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getCdesc() {
        return cdesc;
    }

    public void setCdesc(String cdesc) {
        this.cdesc = cdesc;
    }

    public int getPre_auth_result() {
        return pre_auth_result;
    }

    public void setPre_auth_result(int pre_auth_result) {
        this.pre_auth_result = pre_auth_result;
    }

    public String getDmob_code() {
        return dmob_code;
    }

    public void setDmob_code(String dmob_code) {
        this.dmob_code = dmob_code;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    /**
     * interval is stored as delivered. Nothing here computes it from acceptTime, which is a
     * String, so the two are never checked against each other.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
