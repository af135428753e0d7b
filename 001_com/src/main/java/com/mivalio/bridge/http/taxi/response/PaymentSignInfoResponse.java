/*
 * Response bean carrying payment signing data. The JSON key result is mapped onto a
 * PaymentSignInfo, which can in turn hold a nested WeiXinSignInfo under the weixinpay property.
 * Both nested classes are static, so they can be built without an enclosing response. None of the
 * accessors compute, check or copy anything; each field is null or 0 until its setter runs.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

@SuppressWarnings("serial")
public class PaymentSignInfoResponse extends ResponseBean {

	/**
	 * The field is named signInfo, but this annotation ties it to the JSON key result, the same
	 * key the other response beans use for their result field.
	 */
	@JsonProperty("result")
	private PaymentSignInfo signInfo;

	public PaymentSignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(PaymentSignInfo signInfo) {
		this.signInfo = signInfo;
	}

	public static class PaymentSignInfo {
		private String tno;
		private String partnerId;
		private String paAccount;
		private String subject;
		private String body;
		private String notifyUrl;
		private String sign;
		private String signType;
		private String externToken;
		private String os;
		private int pchannel;
		/**
		 * Null unless a weixinpay object was supplied; the string fields above are set
		 * independently of it.
		 */
		private WeiXinSignInfo weixinPay;

		public String getTno() {
			return tno;
		}

		public void setTno(String tno) {
			this.tno = tno;
		}

		/**
		 * Several accessor names differ from their fields, so the bean property names are
		 * partnerid, paccount, notifyurl, signtype, extern_token and weixinpay.
		 */
		public String getPartnerid() {
			return partnerId;
		}

		public void setPartnerid(String partnerid) {
			this.partnerId = partnerid;
		}

		public String getPaccount() {
			return paAccount;
		}

		public void setPaccount(String paccount) {
			this.paAccount = paccount;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String getNotifyurl() {
			return notifyUrl;
		}

		public void setNotifyurl(String notifyurl) {
			this.notifyUrl = notifyurl;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getSigntype() {
			return signType;
		}

		public void setSigntype(String signtype) {
			this.signType = signtype;
		}

		public String getExtern_token() {
			return externToken;
		}

		public void setExtern_token(String extern_token) {
			this.externToken = extern_token;
		}

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}

		public int getPchannel() {
			return pchannel;
		}

		public void setPchannel(int pchannel) {
			this.pchannel = pchannel;
		}

		public WeiXinSignInfo getWeixinpay() {
			return weixinPay;
		}

		public void setWeixinpay(WeiXinSignInfo weixinpay) {
			this.weixinPay = weixinpay;
		}

	}

	/**
	 * Static nested holder for the weixinpay block: identifier strings, a nonce, a long timestamp
	 * and a signature.
	 */
	public static class WeiXinSignInfo {

		private String partnerId;
		private String appId;
		private String prepareId;
		private String packageName;
		private String nonceStr;
		private long timestamp;
		private String sign;

		/**
		 * Spelled partenerid in both accessors, so the bean property is partenerid even though the
		 * field is partnerId.
		 */
		public String getPartenerid() {
			return partnerId;
		}

		public void setPartenerid(String partenerid) {
			this.partnerId = partenerid;
		}

		public String getAppid() {
			return appId;
		}

		public void setAppid(String appid) {
			this.appId = appid;
		}

		public String getPrepareid() {
			return prepareId;
		}

		public void setPrepareid(String prepareid) {
			this.prepareId = prepareid;
		}

		public String getPackagename() {
			return packageName;
		}

		public void setPackagename(String packagename) {
			this.packageName = packagename;
		}

		public String getNoncestr() {
			return nonceStr;
		}

		public void setNoncestr(String noncestr) {
			this.nonceStr = noncestr;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

	}

}
