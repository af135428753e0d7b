package com.selnoren.taxi.domain;

/**
 * Plain holder of chat message fields with no checks on any of them. Unset strings stay null, and
 * unset lat, lng, length and type stay 0.
 */
public class ChatMessage {
	private String did;
	private String img;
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

	public void setDid(String s) {
		did = s;
	}

	public void setImg(String s) {
		img = s;
	}

	public void setLat(double d) {
		lat = d;
	}

	public void setLength(long l) {
		length = l;
	}

	public void setLng(double d) {
		lng = d;
	}

	public void setName(String s) {
		name = s;
	}

	public void setOid(String s) {
		oid = s;
	}

	public void setPid(String s) {
		pid = s;
	}

	public void setSnd(String s) {
		snd = s;
	}

	public void setTxt(String s) {
		txt = s;
	}

	public void setType(int i) {
		type = i;
	}
}
