/*
 * Describes a taxi order placed by voice and sent as a file form through FileFormRequest. The
 * @JsonProperty keys give each field the short JSON name it uses under Jackson, such as pid, flat
 * and flng. The lower block holds the voice parts: a content type, the recording length, the
 * recording's file name, a destination text and a price. The file name lives in this class's own
 * field, reached through overrides of FileFormRequest's accessors. Callers fill the object through
 * setters; nothing here checks, converts or derives any value.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDFormHttpAnnotation;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpFormType;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * KDHttpAnnotation gives this request priority 30001, cache and gzip turned on, the passenger form
 * URL type and the taxi transaction. KDFormHttpAnnotation marks the form as a FILE form.
 */
@KDHttpAnnotation(
        priority = 30001,
        cache = true,
        gzip = true,
        urlType = KDUrlType.PASSENGER_FORM,
        transaction = KDHttpTransaction.TAXI)
@KDFormHttpAnnotation(
        formType = KDHttpFormType.FILE
)
public class TaxiVoiceOrderDistributionRequest extends FileFormRequest{
    @JsonProperty("last_code")
    private int lastCode;
    @JsonProperty("last_ts")
    private long lastTimeStamp;
    /**
     * Kept as a long count of milliseconds under the key stime; the name calls it relative, but
     * nothing here computes it from a clock.
     */
    @JsonProperty("stime")
    private long aboardRelativeTimeInMillis;
    /**
     * A String, so an unset user id stays null rather than 0.
     */
    @JsonProperty("pid")
    private String userId;
    @JsonProperty("from")
    private String outsetAddr;
    @JsonProperty("fromdetail")
    private String outsetViceAddr;
    @JsonProperty("flat")//起点位置纬度
    private double outsetLat;
    /**
     * The longitude partner of outsetLat under flng. Both are doubles defaulting to 0.0, so a
     * start point that is never set reads as 0,0.
     */
    @JsonProperty("flng")
    private double outsetLng;
    @JsonProperty("fdistrict")
    private String outsetDistrict;
    @JsonProperty("city")
    private String cityName;//所在城市
    @JsonProperty("curlat")
    private double curLocLat;//当前位置纬度
    /**
     * The longitude partner of curLocLat under curlng; like the start point, it reads 0.0 until
     * set.
     */
    @JsonProperty("curlng")
    private double curLocLng;

    @JsonProperty("carpool")
    private int carPoolCount;//拼车人数
    /**
     * The explicit 0 matches Java's default for int, so recomfaddr reads 0 until setRecomfaddr is
     * called.
     */
    @JsonProperty("recomfaddr")
    private int recomfaddr = 0;
    @JsonProperty("recomfaddrtype")
    private int recomfaddrtype;//推荐上车点类型
    @JsonProperty("source")
    private String source;//渠道来源
    @JsonProperty("remark")
    private String remark;//起点的备注信息
    @JsonProperty("customremark")
    private String customeMark;//自定义留言

    /*--------以下参数为语音参数--------*/

    private int type;//语音识别内容类型
    private int length;//语音长度
    private String file;//语音文件名
    /**
     * Starts as a fixed non-empty text, so getTo returns null only after setTo(null).
     */
    private String to = "(请听语音)";//目的地文本
    private int price;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOutsetAddr() {
        return outsetAddr;
    }

    public void setOutsetAddr(String outsetAddr) {
        this.outsetAddr = outsetAddr;
    }

    public String getOutsetViceAddr() {
        return outsetViceAddr;
    }

    public void setOutsetViceAddr(String outsetViceAddr) {
        this.outsetViceAddr = outsetViceAddr;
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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getCurLocLat() {
        return curLocLat;
    }

    public void setCurLocLat(double curLocLat) {
        this.curLocLat = curLocLat;
    }

    public double getCurLocLng() {
        return curLocLng;
    }

    public void setCurLocLng(double curLocLng) {
        this.curLocLng = curLocLng;
    }

    public int getCarPoolCount() {
        return carPoolCount;
    }

    public void setCarPoolCount(int carPoolCount) {
        this.carPoolCount = carPoolCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustomeMark() {
        return customeMark;
    }

    public void setCustomeMark(String customeMark) {
        this.customeMark = customeMark;
    }

    public long getAboardRelativeTimeInMillis() {
        return aboardRelativeTimeInMillis;
    }

    public void setAboardRelativeTimeInMillis(long aboardRelativeTimeInMillis) {
        this.aboardRelativeTimeInMillis = aboardRelativeTimeInMillis;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Overrides the FileFormRequest getter so the voice file name is read from this class's file
     * field, which only setFileName writes.
     */
    @Override
    public String getFileName() {
        return file;
    }

    /**
     * Stores the name as given, with no null or empty check.
     */
    @Override
    public void setFileName(String filename) {
        file = filename;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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
