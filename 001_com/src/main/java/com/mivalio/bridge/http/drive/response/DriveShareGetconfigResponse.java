/*
 * Keeps four share strings and an int stype behind plain getters and setters; the strings stay
 * null until set.
 */
package com.mivalio.bridge.http.drive.response;

/**
 * 代驾分享
 */
public class DriveShareGetconfigResponse {

	// 分享标题
	private String stitle;
	// 分享正文
	private String subtitle;
	// H5 链接地址
	private String surl;
	// 弹框按钮提示
	private String sbutton;
	// 是否显示dialog
	private int stype = -1;

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public String getSbutton() {
		return sbutton;
	}

	public void setSbutton(String sbutton) {
		this.sbutton = sbutton;
	}

	public int getStype() {
		return stype;
	}

	/**
	 * stype starts at -1, so an object whose stype was never set reads -1 rather than 0.
	 */
	public void setStype(int stype) {
		this.stype = stype;
	}
}
