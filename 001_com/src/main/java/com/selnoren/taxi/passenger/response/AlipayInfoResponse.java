/*
 * Response envelope carrying the text, links and share content for an Alipay promotion screen. It
 * covers a product title, image and link, pay and share button labels, two share wordings, icon
 * and image URLs and a success message. All twelve values are strings with paired accessors.
 */
package com.selnoren.taxi.passenger.response;

public class AlipayInfoResponse extends ResponseBean {
	
	private AlipayInfo result;

	public AlipayInfo getResult() {
		return result;
	}

	public void setResult(AlipayInfo result) {
		this.result = result;
	}

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing
	 * AlipayInfoResponse and is created with response.new AlipayInfo().
	 */
	public class AlipayInfo{
		private String proTitle;
		private String proImgUrl;
		private String proUrl;
		private String payText;
		private String payBtnText;
		private String shareBtnTitle;
		private String shareWordSina;
		private String shareWordTl;
		private String shareIconUrl;
		private String shareUrl;
		private String shareImgUrl;
		private String paySuccessWord;
		/**
		 * The accessors use lowercased names such as getProtitle and getSharewordsina. A
		 * JavaBeans-based mapper therefore sees keys like protitle and sharewordsina, not the
		 * camel-case field spellings.
		 */
		public String getProtitle() {
			return proTitle;
		}
		public void setProtitle(String proTitle) {
			this.proTitle = proTitle;
		}
		public String getProimgurl() {
			return proImgUrl;
		}
		public void setProimgurl(String proImgUrl) {
			this.proImgUrl = proImgUrl;
		}
		public String getProurl() {
			return proUrl;
		}
		public void setProurl(String proUrl) {
			this.proUrl = proUrl;
		}
		public String getPaytext() {
			return payText;
		}
		public void setPaytext(String payText) {
			this.payText = payText;
		}
		public String getSharebtntitle() {
			return shareBtnTitle;
		}
		public void setSharebtntitle(String shareBtnTitle) {
			this.shareBtnTitle = shareBtnTitle;
		}
		public String getSharewordsina() {
			return shareWordSina;
		}
		public void setSharewordsina(String shareWordSina) {
			this.shareWordSina = shareWordSina;
		}
		public String getSharewordtl() {
			return shareWordTl;
		}
		public void setSharewordtl(String shareWordTl) {
			this.shareWordTl = shareWordTl;
		}
		public String getShareiconurl() {
			return shareIconUrl;
		}
		public void setShareiconurl(String shareIconUrl) {
			this.shareIconUrl = shareIconUrl;
		}
		public String getShareurl() {
			return shareUrl;
		}
		public void setShareurl(String shareUrl) {
			this.shareUrl = shareUrl;
		}
		public String getShareimgurl() {
			return shareImgUrl;
		}
		public void setShareimgurl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}
		public String getPaysuccessword() {
			return paySuccessWord;
		}
		public void setPaysuccessword(String paySuccessWord) {
			this.paySuccessWord = paySuccessWord;
		}
		/**
		 * These accessors pair with payBtnText, which is declared near the top of the class, and
		 * their property name is paybtntext.
		 */
		public String getPaybtntext() {
			return payBtnText;
		}
		public void setPaybtntext(String payBtnText) {
			this.payBtnText = payBtnText;
		}
		
		
		
		
		
	}
	

}
