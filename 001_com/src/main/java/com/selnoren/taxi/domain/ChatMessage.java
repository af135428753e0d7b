/*
 * Mutable holder for one chat message with eleven private fields. Each getter and setter reads or
 * assigns its field directly, without checks, so a field stays at its Java default (null, 0 or
 * 0.0) until it is set.
 */
package com.selnoren.taxi.domain;

public class ChatMessage {
	private String did;
	private String img;
	/**
	 * lat and lng start at 0.0, so an unset position reads the same as coordinates 0,0.
	 */
	private double lat;
	private long length;
	private double lng;
	private String name;
	private String oid;
	private String pid;
	private String snd;
	private String txt;
	private int type;

	public String getDid() {
		return did;
	}

	public String getImg() {
		return img;
	}

	public double getLat() {
		return lat;
	}

	public long getLength() {
		return length;
	}

	public double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}

	public String getOid() {
		return oid;
	}

	public String getPid() {
		return pid;
	}

	public String getSnd() {
		return snd;
	}

	public String getTxt() {
		return txt;
	}

	public int getType() {
		return type;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSnd(String snd) {
		this.snd = snd;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setType(int type) {
		this.type = type;
	}
}
