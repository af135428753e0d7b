package com.selnoren.taxi.domain;

import java.util.List;

public class SystemMessage {
	private List<Action> action;

	private String did;
	private String msg;
	private String oid;
	private String pid;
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

	public void setDid(String s) {
		did = s;
	}

	public void setMsg(String s) {
		msg = s;
	}

	public void setOid(String s) {
		oid = s;
	}

	public void setPid(String s) {
		pid = s;
	}

	public void setTtsplay(int i) {
		ttsplay = i;
	}

	public void setUpt(long l) {
		upt = l;
	}

	/**
	 * Leaves out the action list. For example, pid "p1" with everything else unset gives
	 * "[SystemMessage pid:p1,oid:null,did:null,msg:null,upt:0,ttsplay:0]".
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
	 * A static nested class, so an Action can be created without a SystemMessage. Each message
	 * holds a list of them, and the list may be null.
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

		public void setAid(String s) {
			aid = s;
		}

		public void setTitle(String s) {
			title = s;
		}

		public void setType(int i) {
			type = i;
		}

	}
}
