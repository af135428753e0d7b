package com.lordedor.dfcar.web.bean.request.kd;

/**
 * Reports the voucher picked for a special-car order (command 76831): the voucher id, the order id
 * and the user id.
 */
public class SpecialCarCouponReportRequest {
	private String cupon_id;

	private String oid;

	private String uid;

	public String getCupon_id() {
		return cupon_id;
	}

	public void setCupon_id(String cupon_id) {
		this.cupon_id = cupon_id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
