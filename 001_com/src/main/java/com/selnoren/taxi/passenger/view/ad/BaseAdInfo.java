/*
 * Plain holder for one ad's id, link and display interval; AdSwitcher multiplies the interval by
 * 1000 to get the milliseconds an item stays shown.
 */
package com.selnoren.taxi.passenger.view.ad;

public class BaseAdInfo {
	// 广告id
	private int advid;
	// 广告链接，空字符串表示无链接
	private String advurl;
	// 广告循环显示间隔时间，单位秒
	private int interval;

	public int getAdvid() {
		return advid;
	}

	public void setAdvid(int advid) {
		this.advid = advid;
	}

	public String getAdvurl() {
		return advurl;
	}

	public void setAdvurl(String advurl) {
		this.advurl = advurl;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

}
