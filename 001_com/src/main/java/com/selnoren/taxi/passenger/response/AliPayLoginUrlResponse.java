/*
 * Response envelope carrying the parameters for an Alipay login URL: partner id, service, two
 * return addresses, a signature and its sign type.
 */
package com.selnoren.taxi.passenger.response;

public class AliPayLoginUrlResponse extends ResponseBean{
	private AliPayLoginUrlParams result;

	public AliPayLoginUrlParams getResult() {
		return result;
	}

	public void setResult(AliPayLoginUrlParams result) {
		this.result = result;
	}
	
	public class AliPayLoginUrlParams{
		private String partnerId;
		private String service;
		private String returnUrl;
		private String returnFurl;
		private String sign;
		private String signType;
		/**
		 * The accessor names are lowercased forms of the fields. Under JavaBeans naming the
		 * properties therefore read partnerid, returnurl, returnfurl and signtype, and renaming an
		 * accessor renames the property a bean mapper sees.
		 */
		public String getPartnerid() {
			return partnerId;
		}
		public void setPartnerid(String partnerId) {
			this.partnerId = partnerId;
		}
		public String getService() {
			return service;
		}
		public void setService(String service) {
			this.service = service;
		}
		public String getReturnurl() {
			return returnUrl;
		}
		public void setReturnurl(String returnUrl) {
			this.returnUrl = returnUrl;
		}
		public String getReturnfurl() {
			return returnFurl;
		}
		public void setReturnfurl(String returnFurl) {
			this.returnFurl = returnFurl;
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
		public void setSigntype(String signType) {
			this.signType = signType;
		}
	}
}
