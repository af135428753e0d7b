/*
 * Plain holder for one chat message: text, a voice path with its length, an image address,
 * latitude and longitude, and an int type. It has no JSON annotations, so any mapper uses the bean
 * names as they stand. Every field starts at null or 0 until it is set.
 */
package com.selnoren.taxi.passenger.domain;

public class ChatMessage {

	private String name;
	private String pid;
	private String oid;// 订单号
	private String did;
	private int type; // 消息类型
	private String txt;
	private String snd;// 语音路径

	private long length;// 语音长度
	private String img;// 图片地址
	private double lat;// 纬度
	private double lng;// 经度

	private long upt;

	/**
	 * The empty constructor lets callers and reflective mappers create a blank message and fill it
	 * through setters.
	 */
	public ChatMessage() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getSnd() {
		return snd;
	}

	public void setSnd(String snd) {
		this.snd = snd;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public long getUpt() {
		return upt;
	}

	public void setUpt(long upt) {
		this.upt = upt;
	}

}
