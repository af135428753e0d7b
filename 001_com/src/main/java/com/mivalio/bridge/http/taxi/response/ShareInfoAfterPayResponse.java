/*
 * Response bean whose result is a ShareInfoAfterPay holding twelve string fields of texts and
 * URLs, each stored and returned without checks. The holder is an inner class, not a static one,
 * so creating it needs an enclosing ShareInfoAfterPayResponse instance.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ShareInfoAfterPayResponse extends ResponseBean {

	private ShareInfoAfterPay result;

	public ShareInfoAfterPay getResult() {
		return result;
	}

	public void setResult(ShareInfoAfterPay result) {
		this.result = result;
	}

	/**
	 * Because the class is non-static, each instance keeps a hidden reference to the response that
	 * created it, and code outside the outer class must construct it with the outer.new form.
	 */
	public class ShareInfoAfterPay {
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
		 * Every accessor name is lowercase, so the bean properties are protitle, proimgurl,
		 * sharewordsina and so on rather than the field names.
		 */
		public String getProtitle() {
			return proTitle;
		}

		public void setProtitle(String protitle) {
			this.proTitle = protitle;
		}

		public String getProimgurl() {
			return proImgUrl;
		}

		public void setProimgurl(String proimgurl) {
			this.proImgUrl = proimgurl;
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

		public void setPaytext(String paytext) {
			this.payText = paytext;
		}

		public String getSharebtntitle() {
			return shareBtnTitle;
		}

		public void setSharebtntitle(String sharebtntitle) {
			this.shareBtnTitle = sharebtntitle;
		}

		public String getSharewordsina() {
			return shareWordSina;
		}

		public void setSharewordsina(String sharewordsina) {
			this.shareWordSina = sharewordsina;
		}

		public String getSharewordtl() {
			return shareWordTl;
		}

		public void setSharewordtl(String sharewordtl) {
			this.shareWordTl = sharewordtl;
		}

		public String getShareiconurl() {
			return shareIconUrl;
		}

		public void setShareiconurl(String shareiconurl) {
			this.shareIconUrl = shareiconurl;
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

		public void setShareimgurl(String shareimgurl) {
			this.shareImgUrl = shareimgurl;
		}

		public String getPaysuccessword() {
			return paySuccessWord;
		}

		public void setPaysuccessword(String paysuccessword) {
			this.paySuccessWord = paysuccessword;
		}

		/**
		 * Like every other field in this class, payBtnText is null until its setter runs.
		 */
		public String getPaybtntext() {
			return payBtnText;
		}

		public void setPaybtntext(String paybtntext) {
			this.payBtnText = paybtntext;
		}

	}
}
