/*
 * Holds one system notice: message text, the pid/oid/did strings, ttsplay, upt and a list of
 * actions. Each action has an aid, title and type. toString gives a one-line debug summary.
 */
package com.selnoren.taxi.domain;

import java.util.List;

public class SystemMessage {
	private List<Action> action;

	private String did;
	private String msg;
	private String oid;
	private String pid;
	/**
	 * An int flag with no meaning checked in this class; it defaults to 0 when unset.
	 */
	private int ttsplay;
	private long upt;
	public List<Action> getAction() {
		return action;
	}

	public String getDid() {
		return did;
	}

	public String getMsg() {
		return msg;
	}

	public String getOid() {
		return oid;
	}

	public String getPid() {
		return pid;
	}

	public int getTtsplay() {
		return ttsplay;
	}

	public long getUpt() {
		return upt;
	}

	public void setAction(List<Action> list) {
		action = list;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setTtsplay(int ttsplay) {
		this.ttsplay = ttsplay;
	}

	public void setUpt(long upt) {
		this.upt = upt;
	}

	/**
	 * Omits the action list. Null strings print as null, e.g. pid "p1", msg "hi" and nothing else
	 * set gives "[SystemMessage pid:p1,oid:null,did:null,msg:hi,upt:0,ttsplay:0]".
	 */
	public String toString() {
		String s = "[SystemMessage ";
		s = (new StringBuilder()).append(s).append("pid:").append(pid)
				.append(",").append("oid:").append(oid).append(",")
				.append("did:").append(did).append(",").append("msg:")
				.append(msg).append(",").append("upt:").append(upt).append(",")
				.append("ttsplay:").append(ttsplay).append("]").toString();
		return s;
	}

	/**
	 * Static, so Action instances exist independently of any SystemMessage.
	 */
	public static class Action {

		private String aid;
		private String title;
		private int type;
		public String getAid() {
			return aid;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}

	}
}
