/*
 * Holds five int values for one advert feedback entry: advid, advslot, showcount, showtime and
 * linkcount. Each stays 0 until set through its setter, and nothing here checks ranges.
 */
package com.mivalio.biz.domain;

public class AdFeedbackInfo {
    private int advid;

    private int advslot;

    private int showcount;

    private int showtime;

    private int linkcount;

    @Override
    public String toString() {
        // Space-separated and wrapped in parentheses, so one entry reads as a single group when
        // several are logged on one line.
        return "(advid = " + advid + " advslot = " + advslot + " showcount = " + showcount + " showtime = "
                + showtime + " linkcount = " + linkcount + ")";
    }

    public int getAdvid() {
        return advid;
    }

    public void setAdvid(int advid) {
        this.advid = advid;
    }

    public int getAdvslot() {
        return advslot;
    }

    public void setAdvslot(int advslot) {
        this.advslot = advslot;
    }

    public int getShowcount() {
        return showcount;
    }

    public void setShowcount(int showcount) {
        this.showcount = showcount;
    }

    public int getShowtime() {
        return showtime;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public int getLinkcount() {
        return linkcount;
    }

    public void setLinkcount(int linkcount) {
        this.linkcount = linkcount;
    }
}
