/*
 * Describes the driver who replaces the previous one on an order: name, mobile with its country
 * code, photo, rating, plate and car model, each a plain property. toString joins every field into
 * one line of text.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

/***
 * 更换司机
 */
public class ChangeDriverNotify {
    /**
     * 订单ID
     */
    private String oid;
    /**
     * 司机名称
     */
    private String dname;
    /**
     * 司机手机号
     */
    private String dmob;
    /**
     * 司机国际码
     */
    private String dmob_code;
    /**
     * 司机头像
     */
    private String dphoto;
    /**
     * 司机评分
     */
    private int dstar;
    /**
     * 车牌号
     */
    private String cno;
    /**
     * 车型
     */
    private String cdesc;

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

    public String getDmob_code() {
        return dmob_code;
    }

    public void setDmob_code(String dmob_code) {
        this.dmob_code = dmob_code;
    }

    public String getDphoto() {
        return dphoto;
    }

    public void setDphoto(String dphoto) {
        this.dphoto = dphoto;
    }

    /**
     * Primitive int, so an unset rating reads as 0 rather than null.
     */
    public int getDstar() {
        return dstar;
    }

    public void setDstar(int dstar) {
        this.dstar = dstar;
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

    @Override
    public String toString() {
        // Appends space-led key=value pairs in fixed field order, so the output begins with a
        // space; null strings print as null and an unset dstar prints 0. For example, with oid A1
        // and dstar 4 and nothing else set, the result is " oid=A1 dname=null dmob=null
        // dmob_code=null dphoto=null dstar=4 cno=null cdesc=null".
        StringBuilder bui = new StringBuilder();
        bui.append(" oid=").append(this.oid);
        bui.append(" dname=").append(this.dname);
        bui.append(" dmob=").append(this.dmob);
        bui.append(" dmob_code=").append(this.dmob_code);
        bui.append(" dphoto=").append(this.dphoto);
        bui.append(" dstar=").append(this.dstar);
        bui.append(" cno=").append(this.cno);
        bui.append(" cdesc=").append(this.cdesc);
        return bui.toString();
    }
}
