/*
 * Holds one ad's feedback counters as sent to the server: which ad and slot, how many times it was
 * shown and clicked, and its total display time.
 */
package com.selnoren.taxi.passenger.view.ad;

public class AdFeedbackInfo {
	private int advid;// 广告ID
	private int advslot;// 广告位ID
	private int showcount;// 显示个数
	/**
	 * Sum of the seconds passed to AdFeedbackHelper.plusShowTime and minusShowTime, which clamp it
	 * at zero.
	 */
	private int showtime;// 显示时长
	private int linkcount;// 点击个数

	@Override
	public String toString() {
		return "(advid = " + advid + " advslot = " + advslot + " showcount = "
				+ showcount + " showtime = " + showtime + " linkcount = "
				+ linkcount + ")";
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
