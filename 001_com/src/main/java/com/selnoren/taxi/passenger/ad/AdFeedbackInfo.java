/*
 * Plain bean for one ad's feedback counters: its id, slot, show count, show time and click count,
 * each an int that starts at 0 and has a getter and a setter.
 */
package com.selnoren.taxi.passenger.ad;

/**
 * 广告反馈信息
 */
public class AdFeedbackInfo {
    private int advid; // 广告ID
    private int advslot; // 广告所属的插槽。0：首页，1：其他位置，2：打车中
    private int showcount; // 广告展示的次数
    private int showtime; // 展示时长
    private int linkcount; // 广告点击数

    public int getAdvid() {
        return advid;
    }

    public int getAdvslot() {
        return advslot;
    }

    public int getLinkcount() {
        return linkcount;
    }

    public int getShowcount() {
        return showcount;
    }

    public int getShowtime() {
        return showtime;
    }

    public void setAdvid(int advid) {
        this.advid = advid;
    }

    public void setAdvslot(int advslot) {
        this.advslot = advslot;
    }

    public void setLinkcount(int linkcount) {
        this.linkcount = linkcount;
    }

    public void setShowcount(int showcount) {
        this.showcount = showcount;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }
}
