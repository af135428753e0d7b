/*
 * Collects what a passenger order submission needs: city, order type, product, coupon, three
 * AddressBean locations, passenger contact, a remark and client metadata such as channel,
 * timestamp, version and platform. Fields carrying @JsonProperty use the snake_case key given
 * there, for example cityId becomes city_id, while the others keep their Java names. Callers fill
 * it entirely through setters. Nothing is validated or derived here, so any field left unset keeps
 * its default.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;
import com.mivalio.bridge.http.specialcar.response.AddressBean;

import org.codehaus.jackson.annotate.JsonProperty;

@KDHttpAnnotation(transaction = KDHttpTransaction.SPECIAL_CAR
        , urlType = KDUrlType.PASSENGER
        , post = true
        , priority= 76804)
public class SendOrderRequest {

    /**
     * umob and pmob are independent fields; setting one never fills the other.
     */
    @DfProperty
    private String umob;

    /**
     * 城市ID city_id产品服务城市id
     */
    @DfProperty
    @JsonProperty("city_id")
    private Integer cityId;

    /**
     * 订单类型 order_type
     */
    @DfProperty
    @JsonProperty("order_type")
    private Integer orderType;

    /**
     * 用户id uid
     */
    @JsonProperty("uid")
    private String uid;

    /**
     * 优惠券id	cupon_id
     */
    @JsonProperty("cupon_id")
    private String cuponId;
    /**
     * 优惠券面值	cupon_val
     */
    @DfProperty
    @JsonProperty("cupon_val")
    private Double cuponVal;

    /**
     * 起点定位	cur_loc
     */
    @DfProperty
    @JsonProperty("cur_loc")
    private AddressBean curLoc;
    /**
     * 开始地址	start_loc
     */
    @DfProperty
    @JsonProperty("start_loc")
    private AddressBean startLoc;
    /**
     * 结束地址	end_loc
     */
    @DfProperty
    @JsonProperty("end_loc")
    private AddressBean endLoc;
    /**
     * 乘客名字	pname
     */
    @DfProperty
    private String pname;
    /**
     * 乘客手机号码	pmob
     */
    @DfProperty
    private String pmob;

    /**
     * 产品id	product_id
     */
    @JsonProperty("product_id")
    @DfProperty
    private Integer productId;

    /**
     * 产品名称	product_name
     */
    @JsonProperty("product_name")
    private String productName;

    /**
     * 下单时间	order_time
     */
    @JsonProperty("order_time")
    private Long orderTime;

    /**
     * 渠道id	ai
     */
    private int ai;
    /**
     * 应用标识
     */
    private String ad;
    /**
     * ts 时间戳
     */
    private long ts;
    /**
     * cliver 版本
     */
    private String cliver;
    /**
     * os 平台
     */
    private String os;

    /**
     * 用户备注信息
     */
    private String userRemark;
    /**
     * 预约标签id
     */
    private long remarkIds;

    /**
     * 语音下单ID
     */
    private String voice_order_id;

    /**
     * remarkIds holds one primitive long, so an unset request carries 0, not null.
     */
    public long getRemarkIds() {
        return remarkIds;
    }

    public void setRemarkIds(long remarkIds) {
        this.remarkIds = remarkIds;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    /**
     * The getter and setter keep the underscore, so the derived bean property is voice_order_id,
     * matching the field.
     */
    public String getVoice_order_id() {
        return voice_order_id;
    }

    public void setVoice_order_id(String voice_order_id) {
        this.voice_order_id = voice_order_id;
    }

    /**
     * cityId, orderType, productId, cuponVal and orderTime are boxed, so an unset value reads back
     * as null and callers that unbox it must check first. ai, ts and remarkIds are primitives that
     * read 0 when unset.
     */
    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUmob() {
        return umob;
    }

    public void setUmob(String umob) {
        this.umob = umob;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * startLoc, endLoc and curLoc share the AddressBean type. The stored reference is returned as
     * is, so changes made through it show up in this request.
     */
    public AddressBean getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(AddressBean startLoc) {
        this.startLoc = startLoc;
    }

    public AddressBean getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(AddressBean endLoc) {
        this.endLoc = endLoc;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPmob() {
        return pmob;
    }

    public void setPmob(String pmob) {
        this.pmob = pmob;
    }


    public String getCuponId() {
        return cuponId;
    }

    public void setCuponId(String cuponId) {
        this.cuponId = cuponId;
    }

    /**
     * cuponVal is set independently of cuponId; nothing here checks that the two belong together.
     */
    public Double getCuponVal() {
        return cuponVal;
    }

    public void setCuponVal(Double cuponVal) {
        this.cuponVal = cuponVal;
    }

    public AddressBean getCurLoc() {
        return curLoc;
    }

    public void setCurLoc(AddressBean curLoc) {
        this.curLoc = curLoc;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * ai is a primitive int, so a request whose channel was never set reports 0.
     */
    public int getAi() {
        return ai;
    }

    public void setAi(int ai) {
        this.ai = ai;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    /**
     * ts is stored exactly as given and no clock is read here, so it stays 0 unless the caller
     * sets it.
     */
    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getCliver() {
        return cliver;
    }

    public void setCliver(String cliver) {
        this.cliver = cliver;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

}
