/*
 * Holds one order record bound from JSON: identity and state, times, pickup and drop-off
 * addresses, car and driver details, fees, coupon, and comment and cancel text. Most snake_case
 * keys are mapped by @JsonProperty on the fields. Car color, voice URL and pre-auth result instead
 * get their snake_case names from their accessors. Times are kept as raw strings and most numbers
 * are boxed, so an absent key leaves null rather than zero.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class HistoryOrderBean {
    private String oid;
    /**
     * Boxed Byte, like orderStatus, so null when absent. Compare it with equals, or check for null
     * before unboxing.
     */
    @JsonProperty("order_type")
    private Byte orderType;
    @JsonProperty("order_status")
    private Byte orderStatus;
    @JsonProperty("order_time")
    private String orderTime;
    @JsonProperty("publish_time")
    private String publishTime;
    @JsonProperty("accept_time")
    private String acceptTime;
    @JsonProperty("service_time")
    private String serviceTime;
    /**
     * Boxed, so null when absent, and unboxing it then throws.
     */
    @JsonProperty("change_driver")
    private Boolean changeDriver;
    /**
     * Integer with no annotation; it binds by its field name and is null when absent.
     */
    private Integer timeout;
    @JsonProperty("product_desc")
    private String productDesc;//车型描述 如"最便宜"的快车 或者是 "舒适"的专车
    @JsonProperty("start_loc")
    private AddressBean startLoc;
    @JsonProperty("end_loc")
    private AddressBean endLoc;
    @JsonProperty("car_no")
    private String carNo;
    @JsonProperty("car_desc")
    private String carDesc;//车型加车型
    private String pname;//用户名字
    private String pmob;//用户电话号码
    private String dname;//司机名字
    private String dmob;//司机电话号码
    private String dcode;//司机工号
    /**
     * dstard, cid and star are primitives, so each reads 0 when the key is missing, not null.
     */
    private double dstard;//司机标准分
    private String dphoto;//司机缩略图
    private Double distance;//距离
    private int cid;//城市id
    private int star;//星级
    /**
     * No annotation; the accessors getCar_color and setCar_color give the property name car_color.
     */
    private String carColor;// 车辆颜色
    /**
     * Bound as voice_url through getVoice_url and setVoice_url.
     */
    private String voiceUrl;
    /**
     * Boxed Long, so null when absent.
     */
    @JsonProperty("product_id")
    private Long productId;
    /**
     * Starts at -1 rather than null, so a record whose JSON has no comment key reads -1.
     */
    private Byte comment = -1;

    /**
     * The keys paied_fee, cupon_val and cupon_id must match these annotation strings exactly,
     * including their spelling.
     */
    @JsonProperty("paied_fee")
    private Double paiedFee;
    /**
     * 实际费用
     */
    @JsonProperty("actual_fee")
    private Double actualFee;
    @JsonProperty("cupon_val")
    private Double cuponVal;
    @JsonProperty("cupon_id")
    private String cuponId;
    /**
     * Primitive int with no annotation; it binds as orderTransfer and reads 0 when absent.
     */
    private int orderTransfer;
    /**
     * Boxed Double, like actualFee and paiedFee, so unboxing it without a null check throws when
     * the key was missing.
     */
    @JsonProperty("total_fee")
    private Double totalFee;

    @JsonProperty("pay_finish_time")
    private String payFinishTime;
    @JsonProperty("time_span")
    private Double timeSpan;
    /**
     * 描述
     */
    @JsonProperty("comment_desc")
    private String commentDesc;
    @JsonProperty("cancel_desc")
    private String cancelDesc;
    /**
     * Kept as a raw string and never parsed in this class.
     */
    @JsonProperty("cur_time")
    private String curTime;


    /**
     * 到达目的地的时间和司机动身的时间间隔
     */
    private Integer interval;
    /**
     * Bound through getPre_auth_result and setPre_auth_result, so its property name is
     * pre_auth_result. It is primitive, so 0 when absent.
     */
    private int preAuthResult;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * The snake_case accessor name, not the field name, sets the bound property here.
     */
    public String getCar_color() {
		return carColor;
	}

	public void setCar_color(String car_color) {
		this.carColor = car_color;
	}

	public String getVoice_url() {
		return voiceUrl;
	}

	public void setVoice_url(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Double getActualFee() {
        return actualFee;
    }

    public void setActualFee(Double actualFee) {
        this.actualFee = actualFee;
    }

    public int getOrderTransfer() {
        return orderTransfer;
    }

    public void setOrderTransfer(int orderTransfer) {
        this.orderTransfer = orderTransfer;
    }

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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public Boolean getChangeDriver() {
        return changeDriver;
    }

    public void setChangeDriver(Boolean changeDriver) {
        this.changeDriver = changeDriver;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Double getCuponVal() {
        return cuponVal;
    }

    public void setCuponVal(Double cuponVal) {
        this.cuponVal = cuponVal;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public void setCarDesc(String carDesc) {
        this.carDesc = carDesc;
    }

    public String getPayFinishTime() {
        return payFinishTime;
    }

    public void setPayFinishTime(String payFinishTime) {
        this.payFinishTime = payFinishTime;
    }

    public Double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Double totalFee) {
        this.totalFee = totalFee;
    }

    public Double getPaiedFee() {
        return paiedFee;
    }

    public void setPaiedFee(Double paiedFee) {
        this.paiedFee = paiedFee;
    }

    public Double getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(Double timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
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

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public double getDstard() {
        return dstard;
    }

    public void setDstard(double dstard) {
        this.dstard = dstard;
    }

    public String getDphoto() {
        return dphoto;
    }

    public void setDphoto(String dphoto) {
        this.dphoto = dphoto;
    }

    public Byte getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Byte orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Byte getOrderType() {
        return orderType;
    }

    public void setOrderType(Byte orderType) {
        this.orderType = orderType;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    /**
     * Returns -1, not null, for a record never given a comment value.
     */
    public Byte getComment() {
        return comment;
    }

    public void setComment(Byte comment) {
        this.comment = comment;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public String getCuponId() {
        return cuponId;
    }

    public void setCuponId(String cuponId) {
        this.cuponId = cuponId;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getCancelDesc() {
        return cancelDesc;
    }

    public void setCancelDesc(String cancelDesc) {
        this.cancelDesc = cancelDesc;
    }

    /**
     * Property name pre_auth_result comes from this accessor pair, not from an annotation.
     */
    public int getPre_auth_result() {
        return preAuthResult;
    }

    public void setPre_auth_result(int preAuthResult) {
        this.preAuthResult = preAuthResult;
    }
}
