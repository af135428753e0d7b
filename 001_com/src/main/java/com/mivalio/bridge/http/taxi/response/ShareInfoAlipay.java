/*
 * Holder for an icon string, a text string and a URL string, with a toString summary.
 */
package com.mivalio.bridge.http.taxi.response;

public class ShareInfoAlipay {

	private String icon;
	private String text;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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

	/**
	 * For icon a, text b and url c, builds [ShareInfoBeforeLottery icon = a,text = b, url = c]; a
	 * null field prints as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[ShareInfoBeforeLottery ");
		sb.append("icon = " + icon);
		sb.append(",text = " + text);
		sb.append(", url = " + url + "]");
		return sb.toString();
	}
}
