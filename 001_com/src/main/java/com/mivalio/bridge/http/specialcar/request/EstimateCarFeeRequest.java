/*
 * Request for a special-car fare estimate, with cache = false in its KDHttpAnnotation. Its fields
 * fall into two groups: those with snake_case JsonProperty names such as city_id and start_loc,
 * and those with DfProperty, and several carry both. The order time exists twice, as a Long under
 * order_time and as the string df_orderTime, which has only the DfProperty marker. Every field is
 * boxed or an object, so anything unset stays null.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;
import com.mivalio.bridge.http.specialcar.response.AddressBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 预估车费
 *
 */
@KDHttpAnnotation(priority = 76803,transaction = KDHttpTransaction.SPECIAL_CAR,urlType = KDUrlType.PASSENGER,cache = false)
public class EstimateCarFeeRequest {
	
    /**
     * uid has neither annotation, so it keeps its Java name and has no DfProperty marker.
     */
    private String uid;
    /**
     * Carries both markers: JsonProperty renames it to city_id and DfProperty flags it as well.
     * The same pairing applies to time_span, start_loc, end_loc and order_type.
     */
    @JsonProperty("city_id")
    @DfProperty
    private Integer cityId;
    /**
     * The Java name timeUsage and the JSON key time_span differ, so a search for either name alone
     * misses the other.
     */
    @JsonProperty("time_span")
    @DfProperty
    private Integer timeUsage;
    @JsonProperty("start_loc")
    @DfProperty
    private AddressBean startLoc;
    @JsonProperty("end_loc")
    @DfProperty
    private AddressBean endLoc;
    @JsonProperty("order_type")
    @DfProperty
    private Integer orderType;
    /**
     * order_time has only JsonProperty and no DfProperty, while its string twin df_orderTime below
     * has only DfProperty.
     */
    @JsonProperty("order_time")
    private Long orderTime;
    @DfProperty
    private String df_orderTime;
    /**
     * Every field from here down to passengerId carries DfProperty with no JSON rename.
     */
    @DfProperty
    private AddressBean currentLoc;
    @DfProperty
    private Long couponId; //优惠券
    /**
     * couponMount is a Double, so a coupon amount is a floating value rather than an integer
     * count.
     */
    @DfProperty
    private Double couponMount;
    @DfProperty
    private String phone;
    /**
     * passengerId is a Long here, while ClientEnvInfo stores its passengerId as a String.
     */
    @DfProperty
    private Long passengerId;
    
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

	public Long getPassengerId() {
		return passengerId;
	}

	public void setPassengerId(Long passengerId) {
		this.passengerId = passengerId;
	}
	
}
