/*
 * Response whose result, a ShareInfoAfterPay, holds the strings used after a payment: a promotion
 * title, image and link, the pay-screen text and button text, the share button title, separate
 * Sina and timeline wording, and a shared icon, link and image. All twelve fields are Strings that
 * stay null until set. The inner class is non-static, so each instance is tied to an enclosing
 * ShareInfoAfterPayResponse.
 */
package com.selnoren.taxi.passenger.response;

/**
 * 支付成功分享
 */
public class ShareInfoAfterPayResponse extends ResponseBean {
	
	private ShareInfoAfterPay result;
	
	public ShareInfoAfterPay getResult() {
		return result;
	}

	public void setResult(ShareInfoAfterPay result) {
		this.result = result;
	}
	
	public class ShareInfoAfterPay {
		
		private String protitle;
		
		private String proimgurl;
		
		/**
		 * prourl and shareurl are separate links: they can differ, and one being null says nothing
		 * about the other.
		 */
		private String prourl;
		
		/**
		 * 1:支付完成界面的描述文本
		 */
		private String paytext;
		
		/**
		 * 2:支付完成界面button上的文本
		 */
		private String paybtntext;
		
		/**
		 * 2:分享按钮上显示的文本
		 */
		private String sharebtntitle;
		
		/**
		 * 3:微博分享显示的文字内容
		 */
		private String sharewordsina;

		/**
		 * 6:微信分享时的标题文本
		 */
		private String sharewordtl;
		
		/**
		 * 4,5:微信、微博代金券、转盘活动icon
		 */
		private String shareiconurl;
		
		/**
		 * 4,5:微信、微博代金券、转盘活动URL
		 */
		private String shareurl;
		
		/**
		 * 4,5:微信、微博代金券、转盘活动图片
		 */
		private String shareimgurl;
		
		/**
		 * paysuccessword is kept apart from paytext; setting one leaves the other untouched and
		 * possibly null.
		 */
		private String paysuccessword;

		public String getProtitle() {
			return protitle;
		}

		public void setProtitle(String protitle) {
			this.protitle = protitle;
		}

		public String getProimgurl() {
			return proimgurl;
		}

		public void setProimgurl(String proimgurl) {
			this.proimgurl = proimgurl;
		}

		public String getProurl() {
			return prourl;
		}

		public void setProurl(String prourl) {
			this.prourl = prourl;
		}

		public String getPaytext() {
			return paytext;
		}

		public void setPaytext(String paytext) {
			this.paytext = paytext;
		}
		
		public String getSharebtntitle() {
			return sharebtntitle;
		}

		public void setSharebtntitle(String sharebtntitle) {
			this.sharebtntitle = sharebtntitle;
		}
		
		public String getSharewordsina() {
			return sharewordsina;
		}

		public void setSharewordsina(String sharewordsina) {
			this.sharewordsina = sharewordsina;
		}

		public String getSharewordtl() {
			return sharewordtl;
		}

		public void setSharewordtl(String sharewordtl) {
			this.sharewordtl = sharewordtl;
		}

		public String getShareiconurl() {
			return shareiconurl;
		}

		public void setShareiconurl(String shareiconurl) {
			this.shareiconurl = shareiconurl;
		}

		public String getShareurl() {
			return shareurl;
		}

		public void setShareurl(String shareurl) {
			this.shareurl = shareurl;
		}

		public String getShareimgurl() {
			return shareimgurl;
		}

		public void setShareimgurl(String shareimgurl) {
			this.shareimgurl = shareimgurl;
		}

		public String getPaysuccessword() {
			return paysuccessword;
		}

		public void setPaysuccessword(String paysuccessword) {
			this.paysuccessword = paysuccessword;
		}

		public String getPaybtntext() {
			return paybtntext;
		}

		public void setPaybtntext(String paybtntext) {
			this.paybtntext = paybtntext;
		}
		
		
	}
	
}
