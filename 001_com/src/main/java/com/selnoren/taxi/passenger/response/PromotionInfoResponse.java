/*
 * Response for a promotion. Its result, a PromotionInfo, carries an id, name, description, prourl,
 * two draw limits, an end time as a long, and a list of PromotionGift prizes. Both the response
 * and PromotionInfo implement Serializable with serialVersionUID 1L, so the whole object graph,
 * including the gift list entries, can go through Java serialization.
 */
package com.selnoren.taxi.passenger.response;

import java.io.Serializable;
import java.util.List;

/**
 * @brief   日历活动信息return
 */
public class PromotionInfoResponse extends ResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private PromotionInfo result;
	
	/**
	 * As a non-static inner class, PromotionInfo serializes together with a reference to its
	 * enclosing PromotionInfoResponse, which is why the outer class must be Serializable too.
	 */
	public class PromotionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		//活动id
		private int proid;
		//活动名称
		private String proname;
		//活动描述
		private String prodesc;
		
		private String prourl;
		//总抽奖次数
		private int drawcount;
		//每人每天最多抽奖次数
		private int mdrawcount;
		//活动结束时间
		private long protime;
		
		public int getProid() {
			return proid;
		}
		public void setProid(int proid) {
			this.proid = proid;
		}
		public String getProname() {
			return proname;
		}
		public void setProname(String proname) {
			this.proname = proname;
		}
		public String getProdesc() {
			return prodesc;
		}
		public void setProdesc(String prodesc) {
			this.prodesc = prodesc;
		}
		public String getProurl() {
			return prourl;
		}
		public void setProurl(String prourl) {
			this.prourl = prourl;
		}
		public int getDrawcount() {
			return drawcount;
		}
		public void setDrawcount(int drawcount) {
			this.drawcount = drawcount;
		}
		public int getMdrawcount() {
			return mdrawcount;
		}
		public void setMdrawcount(int mdrawcount) {
			this.mdrawcount = mdrawcount;
		}
		public long getProtime() {
			return protime;
		}
		public void setProtime(long protime) {
			this.protime = protime;
		}
		/**
		 * Returns the stored list itself, or null when no gifts were set.
		 */
		public List<PromotionGift> getGifts() {
			return gifts;
		}
		public void setGifts(List<PromotionGift> gifts) {
			this.gifts = gifts;
		}

		//奖品列表
		private List<PromotionGift> gifts;
		
	}

	public PromotionInfo getResult() {
		return result;
	}

	public void setResult(PromotionInfo result) {
		this.result = result;
	}
}
