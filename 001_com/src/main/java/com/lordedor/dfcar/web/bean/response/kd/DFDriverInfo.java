/*
 * Describes a driver and car for replies, with each field bound to a shorter external name through
 * both @DfProperty and @JsonProperty. JSON therefore uses name, phone, photo, star, carPlateId and
 * carModel, while Java code keeps the dname-style names. driverId carries neither annotation, so
 * Jackson names it after its accessors, driverId.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 司机信息
 */
public class DFDriverInfo {

    /**
     * 司机名称
     */
    @DfProperty("name")
    @JsonProperty("name")
    private String dname;
    /**
     * 司机手机号
     */
    @DfProperty("phone")
    @JsonProperty("phone")
    private String dmob;
    /**
     * 司机头像
     */
    @DfProperty("photo")
    @JsonProperty("photo")
    private String dphoto;
    /**
     * 司机评分
     */
    @DfProperty("star")
    @JsonProperty("star")
    private Integer dstar;
    /**
     * 车牌号
     */
    @DfProperty("carPlateId")
    @JsonProperty("carPlateId")
    private String cno;
    /**
     * 车型
     */
    @DfProperty("carModel")
    @JsonProperty("carModel")
    private String cdesc;

    private Long driverId;//司机ID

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

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }
}
