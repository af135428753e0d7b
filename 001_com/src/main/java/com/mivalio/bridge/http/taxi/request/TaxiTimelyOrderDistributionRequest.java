/*
 * Holds the data for an order from a start to a destination, with the same fields and JSON keys as
 * TaxiBookOrderDistributionRequest. That covers each end's name, detail, coordinates and district,
 * plus the current location, price, city, carpool count, remarks, source, a long stime value and
 * two recommendation ints. Jackson @JsonProperty names decide the JSON keys, so Jackson output
 * uses keys like pid, from, tlat and customremark. The KDHttpAnnotation turns on post, encrypt and
 * cache with PASSENGER url type and TAXI transaction. Its priority, 30001, is the only setting
 * that differs from the other order class.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import org.codehaus.jackson.annotate.JsonProperty;

@KDHttpAnnotation(priority = 30001, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI, post = true, encrypt = true, cache = true)
public class TaxiTimelyOrderDistributionRequest {

    /**
     * No constructor takes field values, so a new instance has null strings and zero numbers until
     * the setters run.
     */
    public TaxiTimelyOrderDistributionRequest() {
    }

    /**
     * pid : 乘客ID
     */

    @JsonProperty("pid")
    private String userId;

    /**
     * outset and destination map to from and to, and outsetDesc and destDesc map to fromdetail and
     * todetail. Search JSON by key, not by Java name.
     */
    @JsonProperty("from")
    private String outset;

    @JsonProperty("fromdetail")
    private String outsetDesc;

    /**
     * flat and flng hold the start point, and tlat and tlng hold the end point. As doubles they
     * read 0.0 when never set, which is a real coordinate rather than an absent one.
     */
    @JsonProperty("flat")
    private double outsetLat;

    @JsonProperty("flng")
    private double outsetLng;

    @JsonProperty("fdistrict")
    private String outsetDistrict;

    @JsonProperty("to")
    private String destination;

    @JsonProperty("todetail")
    private String destDesc;

    @JsonProperty("tlat")
    private double destLat;

    @JsonProperty("tlng")
    private double destLng;

    @JsonProperty("tdistrict")
    private String destDistrict;

    /**
     * curlat and curlng keep the current location separate from the start point, so the two pairs
     * can hold different positions.
     */
    @JsonProperty("curlat")
    private double locLat;

    @JsonProperty("curlng")
    private double locLng;

    /**
     * extraFee is written under the key price and, being an int, holds only whole numbers.
     */
    @JsonProperty("price")
    private int extraFee;
    //城市定位数据
    @JsonProperty("city")
    private String cityName;

    /**
     * carpool carries poolCount as an int that stays 0 unless it is set.
     */
    @JsonProperty("carpool")
    private int poolCount;
    //乘客说明
    @JsonProperty("remark")
    private String remark;
    //自定义备注字段
    @JsonProperty("customremark")
    private String customRemark;
    /**
     * 订单来源
     */
    @JsonProperty("source")
    private String orderSource;

    //乘客期望上车时间
    @JsonProperty("stime")
    private long aboardRelativeTime;

    //是否是猜你想去
    @JsonProperty("recomfaddr")
    private int recomfaddr = 0;//非推荐地址默认为0

    /**
     * Both recommendation fields are ints that start at 0. The explicit 0 on recomfaddr matches
     * the default, so an order reads 0 there until setRecomfaddr changes it.
     */
    @JsonProperty("recomfaddrtype")
    private int recomfaddrtype;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOutset() {
        return outset;
    }

    public void setOutset(String outset) {
        this.outset = outset;
    }

    public String getOutsetDesc() {
        return outsetDesc;
    }

    public void setOutsetDesc(String outsetDesc) {
        this.outsetDesc = outsetDesc;
    }

    public double getOutsetLat() {
        return outsetLat;
    }

    public void setOutsetLat(double outsetLat) {
        this.outsetLat = outsetLat;
    }

    public double getOutsetLng() {
        return outsetLng;
    }

    public void setOutsetLng(double outsetLng) {
        this.outsetLng = outsetLng;
    }

    public String getOutsetDistrict() {
        return outsetDistrict;
    }

    public void setOutsetDistrict(String outsetDistrict) {
        this.outsetDistrict = outsetDistrict;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestDesc() {
        return destDesc;
    }

    public void setDestDesc(String destDesc) {
        this.destDesc = destDesc;
    }

    public double getDestLat() {
        return destLat;
    }

    public void setDestLat(double destLat) {
        this.destLat = destLat;
    }

    public double getDestLng() {
        return destLng;
    }

    public void setDestLng(double destLng) {
        this.destLng = destLng;
    }

    public String getDestDistrict() {
        return destDistrict;
    }

    public void setDestDistrict(String destDistrict) {
        this.destDistrict = destDistrict;
    }

    public double getLocLat() {
        return locLat;
    }

    public void setLocLat(double locLat) {
        this.locLat = locLat;
    }

    public double getLocLng() {
        return locLng;
    }

    public void setLocLng(double locLng) {
        this.locLng = locLng;
    }

    public int getExtraFee() {
        return extraFee;
    }

    public void setExtraFee(int extraFee) {
        this.extraFee = extraFee;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getPoolCount() {
        return poolCount;
    }

    public void setPoolCount(int poolCount) {
        this.poolCount = poolCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustomRemark() {
        return customRemark;
    }

    public void setCustomRemark(String customRemark) {
        this.customRemark = customRemark;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }


    public long getAboardRelativeTime() {
        return aboardRelativeTime;
    }

    /**
     * stime is a long, so values beyond the int range fit. The setter stores whatever it is given
     * without any check.
     */
    public void setAboardRelativeTime(long aboardRelativeTime) {
        this.aboardRelativeTime = aboardRelativeTime;
    }

    public int getRecomfaddr() {
        return recomfaddr;
    }

    public void setRecomfaddr(int recomfaddr) {
        this.recomfaddr = recomfaddr;
    }

    public int getRecomfaddrtype() {
        return recomfaddrtype;
    }

    public void setRecomfaddrtype(int recomfaddrtype) {
        this.recomfaddrtype = recomfaddrtype;
    }

}
