package com.mivalio.bridge.http.taxi.response;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Order record that Jackson deserializes from the order history response. Private fields without
 * annotations take their JSON keys from the setter names, so renaming a setter changes the key it
 * binds.
 */
public class HistoryOrderInfo {
    private String oid;
    private String did;
    private String dmobile;
    private String dname;
    private String taxino;
    private Integer dacceptnum;
    private Integer dgoodnum;
    private String dcompany;
    private String dccode;
    private Integer queryinterval;
    private int smoothinterval;
    private Long createtime;

    private Double flat;
    private Double flng;
    /**
     * The JSON key "from" binds to startPosName, and "to" binds to endPosName.
     */
    @JsonProperty("from")
    private String startPosName;
    @JsonProperty("to")
    private String endPosName;

    private Double tlat;
    private Double tlng;
    private Double tips;

    private Integer pickup;
    private String audiopath;
    private Long stime;
    private Long robtime;
    private Integer otype;
    private Integer dpchannel;
    private Integer disablepay;
    private Integer effectiveFlag;
    private Long ontaxitime;

    private Integer evaluate;
    private String evaluateDesc;
    private Double voucherValue;
    private double payedMoney;
    private Integer payedType;

    /***********get/set**************/
    public String getOid() {
        return oid;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDid() {
        return did;
    }
    public void setDid(String did) {
        this.did = did;
    }

    public String getDmobile() {
        return dmobile;
    }
    public void setDmobile(String dmobile) {
        this.dmobile = dmobile;
    }

    public String getDname() {
        return dname;
    }
    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getTaxino() {
        return taxino;
    }
    public void setTaxino(String taxino) {
        this.taxino = taxino;
    }

    public Integer getDacceptnum() {
        return dacceptnum;
    }
    public void setDacceptnum(Integer dacceptnum) {
        this.dacceptnum = dacceptnum;
    }

    public Integer getDgoodnum() {
        return dgoodnum;
    }
    public void setDgoodnum(Integer dgoodnum) {
        this.dgoodnum = dgoodnum;
    }

    public String getDccode() {
        return dccode;
    }

    public void setDccode(String dccode) {
        this.dccode = dccode;
    }

    public String getDcompany() {
        return dcompany;
    }
    public void setDcompany(String dcompany) {
        this.dcompany = dcompany;
    }

    /**
     * Never returns null: a missing, zero or negative value yields 15 seconds. For example, null,
     * 0 and -2 all give 15, while 20 gives 20. The setter stores the raw value.
     */
    public Integer getQueryinterval() {
        if(this.queryinterval == null || this.queryinterval <= 0) {
            return 15;  //默认15秒
        }
        return queryinterval;
    }

    public void setQueryinterval(Integer queryinterval) {
        this.queryinterval = queryinterval;
    }

    /**
     * The primitive field starts at 0, so an unset value yields the 6 second default. Any value of
     * 0 or less does too.
     */
    public int getSmoothinterval() {
        if(this.smoothinterval <= 0) {
            return 6;   //默认6秒
        }
        return this.smoothinterval;
    }

    public void setSmoothinterval(int smoothinterval) {
        this.smoothinterval = smoothinterval;
    }

    public Long getCreatetime() {
        return createtime;
    }

    /**
     * Stores the Date as epoch milliseconds. A null argument is ignored and keeps the previous
     * value, so createtime stays null until a non-null date arrives.
     */
    public void setCreatetime(final Date createtime) {
        if(createtime != null) {
            this.createtime = createtime.getTime();
        }
    }

    public Double getFlat() {
        return flat;
    }

    public void setFlat(Double flat) {
        this.flat = flat;
    }

    public Double getFlng() {
        return flng;
    }

    public void setFlng(Double flng) {
        this.flng = flng;
    }

    public String getStartPosName() {
        return startPosName;
    }

    public void setStartPosName(String startPosName) {
        this.startPosName = startPosName;
    }

    public String getEndPosName() {
        return endPosName;
    }

    public void setEndPosName(String endPosName) {
        this.endPosName = endPosName;
    }

    public Double getTlat() {
        return tlat;
    }

    public void setTlat(Double tlat) {
        this.tlat = tlat;
    }

    public Double getTlng() {
        return tlng;
    }

    public void setTlng(Double tlng) {
        this.tlng = tlng;
    }

    public Double getTips() {
        return tips;
    }

    public void setTips(Double tips) {
        this.tips = tips;
    }

    public Integer getPickup() {
        return pickup;
    }

    public void setPickup(Integer pickup) {
        this.pickup = pickup;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public void setAudiopath(String audiopath) {
        this.audiopath = audiopath;
    }

    public Long getStime() {
        return stime;
    }

    public void setStime(Long stime) {
        this.stime = stime;
    }

    public Long getRobtime() {
        return robtime;
    }

    /**
     * Same conversion as setCreatetime: null keeps the old value, otherwise epoch milliseconds are
     * stored.
     */
    public void setRobtime(final Date robtime) {
        if(robtime != null) {
            this.robtime = robtime.getTime();
        }
    }

    public Integer getOtype() {
        return otype;
    }

    public void setOtype(Integer otype) {
        this.otype = otype;
    }

    public Integer getDpchannel() {
        return dpchannel;
    }

    public void setDpchannel(Integer dpchannel) {
        this.dpchannel = dpchannel;
    }

    public Integer getDisablepay() {
        return disablepay;
    }

    public void setDisablepay(Integer disablepay) {
        this.disablepay = disablepay;
    }

    public Integer getEffectiveFlag() {
        return effectiveFlag;
    }

    public void setEffectiveFlag(Integer effectiveFlag) {
        this.effectiveFlag = effectiveFlag;
    }

    public Long getOntaxitime() { return ontaxitime; }

    public void setOntaxitime(Long ontaxitime) { this.ontaxitime = ontaxitime; }

    public Integer getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(Integer evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * These accessor names bind the JSON keys evaluatedesc, vouchervalue, payedmoney and
     * payedtype, not the camel-case field names.
     */
    public String getEvaluatedesc() {
        return evaluateDesc;
    }

    public void setEvaluatedesc(String evaluateDesc) {
        this.evaluateDesc = evaluateDesc;
    }

    public Double getVouchervalue() {
        return voucherValue;
    }

    public void setVouchervalue(Double voucherValue) {
        this.voucherValue = voucherValue;
    }

    /**
     * payedMoney is a primitive double, so an unset amount reads 0.0 instead of null, unlike
     * voucherValue.
     */
    public double getPayedmoney() {
        return payedMoney;
    }

    public void setPayedmoney(double payedMoney) {
        this.payedMoney = payedMoney;
    }

    public Integer getPayedtype() {
        return payedType;
    }

    public void setPayedtype(Integer payedType) {
        this.payedType = payedType;
    }
}
