/*
 * Plain data holder for one operating activity: scalar fields plus a list of
 * OperatingActivityButton entries, read and written only through paired getters and setters with
 * no checks or defaults.
 */
package com.mivalio.bridge.http.taxi.response;

import java.util.List;

public class OperatingActivity {

	private int aid;
	private String title;
	private String iconUrl;
	private String iconPressedUrl;
	private String link;
	/**
	 * Null until setBtns is called; the getter hands back the same list object, so edits made
	 * through it change this activity.
	 */
	private List<OperatingActivityButton> btns;
	private long stime;
	private long etime;
	private int innerUrl;

	/**
	 * These accessors give the bean property the lowercase name innerurl, not the field name
	 * innerUrl; the icon accessors likewise expose iconnurl and iconpurl.
	 */
	public int getInnerurl() {
		return innerUrl;
	}

	public void setInnerurl(int innerurl) {
		this.innerUrl = innerurl;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconnurl() {
		return iconUrl;
	}

	public void setIconnurl(String iconnurl) {
		this.iconUrl = iconnurl;
	}

	public String getIconpurl() {
		return iconPressedUrl;
	}

	public void setIconpurl(String iconpurl) {
		this.iconPressedUrl = iconpurl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<OperatingActivityButton> getBtns() {
		return btns;
	}

	public void setBtns(List<OperatingActivityButton> btns) {
		this.btns = btns;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public long getEtime() {
		return etime;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}
}
