/*
 * Holds the text and link for a share panel. Jackson annotations map the JSON keys stitle, surl,
 * sbutton and subtitle onto these fields. stype has no annotation, so Jackson binds it through
 * setStype under the key stype.
 */
package com.selnoren.taxi.passenger.response;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 分享面板需要的信息
 */
public class ShareDisplayBean {
	
	@JsonProperty("stitle")
	protected String stitle;
	
	@JsonProperty("surl")
	protected String surl;
	
	/**
	 * Renaming this field leaves the JSON key sbutton unchanged; changing the annotation value
	 * changes which key fills it.
	 */
	@JsonProperty("sbutton")
	protected String buttontxt;
	
	@JsonProperty("subtitle")
	protected String subtitle;
	
	/**
	 * 1	打车完成抽奖之前的分享面板
	 * 9	抽奖之后分享面板
	 * 10	优惠吧面板上的分享
	 */
	protected int stype;

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getSurl() {
		return surl;
	}

	public void setSurl(String surl) {
		this.surl = surl;
	}

	public String getButtontxt() {
		return buttontxt;
	}

	public void setButtontxt(String buttontxt) {
		this.buttontxt = buttontxt;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}
	
}
