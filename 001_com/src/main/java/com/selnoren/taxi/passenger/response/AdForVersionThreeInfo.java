/*
 * Holds one ad entry: position, id, description, target URL, image path, interval, display style
 * and text. Each field has a plain getter and setter. AdForVersionThreeResult collects these
 * entries in a list.
 */
package com.selnoren.taxi.passenger.response;

public class AdForVersionThreeInfo {
    // 广告位置
    private int pos;
    private int advid;
    // 广告描述
    private String advdesc;
    // 点击广告跳转到的URL
    private String advurl;
    // 广告图文件路径
    private String advimgurl;
    // 广告播放时间间隔
    private int interval;
    // 广告的播放样式
    private int type;
    // 广告文字
    private String advtext;
    
    
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public int getAdvid() {
		return advid;
	}
	public void setAdvid(int advid) {
		this.advid = advid;
	}
	public String getAdvdesc() {
		return advdesc;
	}
	public void setAdvdesc(String advdesc) {
		this.advdesc = advdesc;
	}
	public String getAdvurl() {
		return advurl;
	}
	public void setAdvurl(String advurl) {
		this.advurl = advurl;
	}
	public String getAdvimgurl() {
		return advimgurl;
	}
	public void setAdvimgurl(String advimgurl) {
		this.advimgurl = advimgurl;
	}
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAdvtext() {
		return advtext;
	}
	public void setAdvtext(String advtext) {
		this.advtext = advtext;
	}
    
    
}
