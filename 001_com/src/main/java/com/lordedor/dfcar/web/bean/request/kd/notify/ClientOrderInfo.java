/*
 * Gathers what a client is shown once a driver takes an order: driver and car details,
 * pre-authorization result, a code and the expected arrival. Every field is a plain property
 * except acceptTime, which an instance initializer fills at construction with the current time as
 * formatted by TimeUtils.formatServerTime. Callers only need setAcceptTime to replace that
 * default.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

import com.selnoren.taxi.passenger.utils.TimeUtils;

public class ClientOrderInfo {
    /**
     * 订单ID
     */
    private String oid;

    /**
     * 接单时间
     */
    private String acceptTime;
    /**
     * 司机姓名
     */
    private String dname;
    /**
     * 司机手机号
     */
    private String dmob;
    /**
     * 司机头像
     */
    private String dphoto;
    /**
     * 司机评分
     */
    private double dstard;
    /**
     * 车牌号
     */
    private String cno;
    /**
     * 车型
     */
    private String cdesc;

    /**
     * 车身颜色
     */
    private String car_color;
    /**
     * 预授权结果
     */
    private int pre_auth_result;
    /**
     * 验证码
     */
    private String dcode;
    /**
     * 预计到达时间
     */
    private int interval;


    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    {
        // Runs on every construction before any constructor body, so the stamp is the moment this
        // object is created, not a value read from input; a later setAcceptTime call overwrites
        // it.
        acceptTime = TimeUtils.formatServerTime(System.currentTimeMillis());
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
     * A double, unlike the integer ratings in the other driver beans, so fractional scores are
     * kept; it defaults to 0.0.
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

    /**
     * pre_auth_result and interval are primitive ints and read 0 when never set, which cannot be
     * told apart from a real 0.
     */
    public int getPre_auth_result() {
        return pre_auth_result;
    }

    public void setPre_auth_result(int pre_auth_result) {
        this.pre_auth_result = pre_auth_result;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
