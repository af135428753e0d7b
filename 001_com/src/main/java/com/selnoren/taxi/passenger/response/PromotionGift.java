/*
 * Serializable holder for one prize: an id, a name, a gtype code and a glevel code.
 * serialVersionUID is fixed at 1L, so serialized prizes stay readable as long as the field set
 * keeps a compatible shape.
 */
package com.selnoren.taxi.passenger.response;

import java.io.Serializable;

/**
 * @brief   奖品信息
 */
public class PromotionGift implements Serializable {
	
	private static final long serialVersionUID = 1L; 
	private int gid;
	private String gname;
	//1,			现金
//	2，			代金券
//	3，			积分
	private int gtype;
	
//	1,优惠券
//	2,实体商品	
	private int glevel;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public int getGlevel() {
		return glevel;
	}

	public void setGlevel(int glevel) {
		this.glevel = glevel;
	}

	public int getGtype() {
		return gtype;
	}

	public void setGtype(int gtype) {
		this.gtype = gtype;
	}
	
	

}
