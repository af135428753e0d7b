/*
 * Holds the inputs for a fare estimate: city, start and end addresses, order type, time, usage
 * span, current location, coupon and passenger. Several fields carry both a Jackson JSON name and
 * a DfProperty name, and the two do not always agree, so the same value can be known under
 * different keys on each side.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;
import com.mivalio.bridge.http.specialcar.response.AddressBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class EstimateCarFeeRequest {
    @JsonProperty("city_id")
    @DfProperty("city_id")
    private Integer cityId;
    @DfProperty("start_loc")
    @JsonProperty("start_loc")
    private AddressBean startLoc;
    /**
     * The JSON key is end_loc while the DfProperty name is dest_loc, and changing either one
     * changes only that side's key.
     */
    @DfProperty("dest_loc")
    @JsonProperty("end_loc")
    private AddressBean endLoc;
    @JsonProperty("order_type")
    @DfProperty("order_type")
    private Integer orderType;
    /**
     * The order time is held twice. orderTime is a Long with only the JSON name order_time, and
     * df_orderTime is a String with only the DfProperty name order_time. Nothing in this class
     * copies one into the other.
     */
    @JsonProperty("order_time")
    private Long orderTime;
    @DfProperty("order_time")
    private String df_orderTime;
    /**
     * The JSON key is time_span and the DfProperty name is time_usage.
     */
    @JsonProperty("time_span")
    @DfProperty("time_usage")
    private Integer timeUsage;
    /**
     * None of the remaining fields has a JsonProperty, so Jackson binds them under their Java
     * names, such as currentLoc, couponMount, phone and passengerId.
     */
    @DfProperty("current_loc")
    private AddressBean currentLoc;
    @DfProperty("coupon_id")
    private Long couponId;
    @DfProperty("coupon_mount")
    private Double couponMount;
    private String uid;


    @DfProperty("tp_customer_phone")
    private String phone;
    
    @DfProperty("tp_customer_id")
    private Long passengerId;
    
    
    public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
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

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public String getDf_orderTime() {
        return df_orderTime;
    }

    public void setDf_orderTime(String df_orderTime) {
        this.df_orderTime = df_orderTime;
    }

    public Integer getTimeUsage() {
        return timeUsage;
    }

    public void setTimeUsage(Integer timeUsage) {
        this.timeUsage = timeUsage;
    }

    public AddressBean getCurrentLoc() {
        return currentLoc;
    }

    public void setCurrentLoc(AddressBean currentLoc) {
        this.currentLoc = currentLoc;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Double getCouponMount() {
        return couponMount;
    }

    public void setCouponMount(Double couponMount) {
        this.couponMount = couponMount;
    }

    public Long getPassengerId() {
			return passengerId;
		}

		public void setPassengerId(Long passengerId) {
			this.passengerId = passengerId;
		}


}
