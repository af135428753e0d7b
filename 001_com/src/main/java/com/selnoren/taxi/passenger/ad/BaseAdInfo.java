/*
 * Holds the fields shared by ad records: an int ad id, a link address string and a rotation
 * interval in seconds.
 */
package com.selnoren.taxi.passenger.ad;

/**
 * 广告信息基类
 */
public class BaseAdInfo {
    private int advid; // 广告ID
    private String advurl; // 广告链接地址
    private int interval; // 滚动的广告时间间隔，秒

    public int getAdvid() {
        return advid;
    }

    public String getAdvurl() {
        return advurl;
    }

    public int getInterval() {
        return interval;
    }

    public void setAdvid(int advid) {
        this.advid = advid;
    }

    public void setAdvurl(String advurl) {
        this.advurl = advurl;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
