/*
 * Holds the driver and car details returned with a cancel-order reply: name, mobile, photo,
 * rating, plate and model. All are strings or boxed values that stay null until set, behind plain
 * accessors.
 */
package com.lordedor.dfcar.web.bean.response.kd;

public class CancelOrderResponse {
    /**
     * 司机名称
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
    private Integer dstar;
    /**
     * 车牌号
     */
    private String cno;
    /**
     * 车型
     */
    private String cdesc;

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
     * Integer rather than int, so an absent rating is null here, not 0 as in ChangeDriverNotify.
     */
    public Integer getDstar() {
        return dstar;
    }

    public void setDstar(Integer dstar) {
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
}
