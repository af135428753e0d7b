/*
 * Sends the verification code for a credit card payment along with the payment user id, order id,
 * bind flag and user id. Its KDHttpAnnotation gives it a priority number and the special-car
 * transaction.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

//绑定用户手机发送的短信验证码。
@KDHttpAnnotation(priority = 76830,transaction = KDHttpTransaction.SPECIAL_CAR)
public class CreditCardPaymentVerifyCodeRequest {
	/**
	 * paymentuser_id is a primitive long and bind_flag a primitive int, so when not set they are 0
	 * rather than null. The underscored names carry through to the accessor names.
	 */
	private long paymentuser_id;
	private String vcode;
	private String oid;
	private int bind_flag;
	private String uid;

	public int getBind_flag() {
		return bind_flag;
	}
	public void setBind_flag(int bind_flag) {
		this.bind_flag = bind_flag;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public long getPaymentuser_id() {
		return paymentuser_id;
	}
	public void setPaymentuser_id(long paymentuser_id) {
		this.paymentuser_id = paymentuser_id;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
