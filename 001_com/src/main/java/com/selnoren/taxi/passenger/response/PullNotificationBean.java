/*
 * Response whose result is a NotificationMessage holding text, a url and a long showtime. The
 * inner class is non-static, so each message belongs to an enclosing PullNotificationBean.
 */
package com.selnoren.taxi.passenger.response;

public class PullNotificationBean extends ResponseBean{
	
	private NotificationMessage result;
	
	public NotificationMessage getResult() {
		return result;
	}

	public void setResult(NotificationMessage result) {
		this.result = result;
	}

	public class NotificationMessage{
		private String text;
		private String url;
		/**
		 * showtime is 0 when never set.
		 */
		private long showtime;
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public long getShowtime() {
			return showtime;
		}
		public void setShowtime(long showtime) {
			this.showtime = showtime;
		}
	}
}
