/*
 * Flat bean with no logic for one chat message: three string ids (pid, oid and did), a name, an
 * int type, and payload fields txt, title, snd, img, length, a lat/lng pair and upt. Nothing links
 * type to the payload fields that get filled, so any unused field stays null or 0.
 */
package com.mivalio.biz.domain;

public class ChatMessage {

    private String name;

    private String pid;

    private String oid;

    private String did;

    /**
     * Any int is accepted; this class has no constants or checks, so writer and reader must agree
     * on the codes.
     */
    private int type;

    private String txt;

    private String title;

    private String snd;

    /**
     * A long that defaults to 0 and is set independently of snd; this class fixes no unit.
     */
    private long length;

    private String img;

    /**
     * An unset position reads as 0.0, 0.0, which looks the same as a real point at those values.
     */
    private double lat;

    private double lng;

    private long upt;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
