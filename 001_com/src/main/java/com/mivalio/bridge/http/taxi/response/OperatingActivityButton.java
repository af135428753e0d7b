/*
 * Plain data holder for one button of an operating activity: a title, two colour strings, a link
 * and two int flags, each with a getter and setter pair.
 */
package com.mivalio.bridge.http.taxi.response;

public class OperatingActivityButton {

	private String title;
	private String normalBgColor;
	private String pressedBgColor;
	private String link;
	private int innerUrl;
	private int needLogin;

	/**
	 * Bean property names come from these accessors (needlogin, innerurl, bgncolor, bgpcolor), not
	 * from the camel-case field names.
	 */
	public int getNeedlogin() {
		return needLogin;
	}

	public void setNeedlogin(int needlogin) {
		this.needLogin = needlogin;
	}

	public int getInnerurl() {
		return innerUrl;
	}

	public void setInnerurl(int innerurl) {
		this.innerUrl = innerurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBgncolor() {
		return normalBgColor;
	}

	public void setBgncolor(String bgncolor) {
		this.normalBgColor = bgncolor;
	}

	public String getBgpcolor() {
		return pressedBgColor;
	}

	public void setBgpcolor(String bgpcolor) {
		this.pressedBgColor = bgpcolor;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
