/*
 * Holds the data for placing a car order: client details, the user and passenger, city, product,
 * addresses, order time and type, and an optional coupon. Jackson JSON names and DfProperty names
 * are given separately, and many fields carry only one of the two, so a value can be bound on one
 * side and ignored on the other.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;
import com.mivalio.bridge.http.specialcar.response.AddressBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class SendOrderRequest {
	/**
	 * ai and ts are primitives that read 0 when never set. The first five fields have no
	 * annotations and use their Java names.
	 */
	private int ai;
	private String ad;
	private long ts;
	private String cliver; // 客户端版本号
	private String os; // 客户端操作系统

	@JsonProperty("uid")
	private String uid;// 用户手机号

	@DfProperty("city_id")
	@JsonProperty("city_id")
	private Integer cityId; // 城市ID

	/**
	 * The JSON key is spelled cupon_id, and this field has no DfProperty name.
	 */
	@JsonProperty("cupon_id")
	private String cuponId;// 优惠券ID 非必有参数

	/**
	 * Read from JSON as cur_loc and named current_loc on the DfProperty side.
	 */
	@JsonProperty("cur_loc")
	@DfProperty("current_loc")
	private AddressBean curLoc;// 当前位置 非必有参数； 地址返回如果有回传，没有改变不用回传；如果出港返回null，回传时要注意

	/**
	 * The JSON key end_loc pairs with the DfProperty name dest_loc.
	 */
	@JsonProperty("end_loc")
	@DfProperty("dest_loc")
	private AddressBean endLoc;// 目的地位置ID

	/**
	 * This field has only a JSON name. Unlike EstimateCarFeeRequest, no String field here carries
	 * the DfProperty name order_time.
	 */
	@JsonProperty("order_time")
	private Long orderTime; // 下单时间 非必有参数 秒数 sharetaxi正常下单时取当前时间

	@JsonProperty("order_type")
	@DfProperty("order_type")
	private Integer orderType;// 订单类型 非必有参数

	/**
	 * pname, umob and pmob have only DfProperty names, so Jackson binds them under their Java
	 * names.
	 */
	@DfProperty("actual_user_name")
	private String pname;// 乘客姓名

	@DfProperty("tp_customer_phone")
	private String umob; // 下单人手机号

	@DfProperty("actual_user_phone")
	private String pmob;// 乘客手机号，非必有参数,此处指实际用车人

	/**
	 * Named product_id in JSON and s_prod_id for DfProperty.
	 */
	@DfProperty("s_prod_id")
	@JsonProperty("product_id")
	private Integer productId;// 产品ID

	@JsonProperty("product_name")
	private String productName;// 产品名称

	/**
	 * This field has no annotations, so Jackson uses the underscored name voice_order_id taken
	 * from its accessors.
	 */
	private String voice_order_id;// 同步语音下单中的订单id

	@DfProperty("start_loc")
	@JsonProperty("start_loc")
	private AddressBean startLoc;// 出发地位置ID

	/**
	 * The JSON key cupon_val and the DfProperty name coupon_amount are spelled differently, so
	 * keep each as it stands when changing the other.
	 */
	@JsonProperty("cupon_val")
	@DfProperty("coupon_amount")
	private Double cuponVal;// 优惠券金额 非必有参数

	public String getVoice_order_id() {
		return voice_order_id;
	}

	public void setVoice_order_id(String voice_order_id) {
		this.voice_order_id = voice_order_id;
	}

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
