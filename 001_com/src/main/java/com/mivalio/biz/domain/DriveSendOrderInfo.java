/*
 * Serializable bundle for a drive order to send: the ids pid and oid, start and end coordinates
 * with their POI names and addresses, an extra fee, a voucher id, a channel, a publish position,
 * two help values and a contact number. It has no behaviour beyond accessors and toString, so each
 * field holds whatever the caller last set. Until then, primitives are 0 and strings are null,
 * except contactMob, which starts as an empty string.
 */
package com.mivalio.biz.domain;

import java.io.Serializable;

public class DriveSendOrderInfo implements Serializable {

    /**
     * Fixed at 1L, so the stream id stays the same across field changes; Java serialization then
     * only tolerates compatible changes such as added fields.
     */
    private static final long serialVersionUID = 1L;

    private long pid;

    private long oid;

    private double startLat;

    private double startLng;

    private double endLat;

    private double endLng;

    private String startPoiName;

    private String startPoiAddress;

    private String endPoiName;

    private String endPoiAddress;

    /**
     * A double default of 0.0, so the fee is not kept as an exact decimal amount.
     */
    private double otherFee;

    /**
     * Stays 0 until set; no check ties it to any other field.
     */
    private long voucherId;
    
    private int channel;
    
    /**
     * A position separate from the start and end pairs; the caller sets it directly, and nothing
     * derives it from startLat/startLng.
     */
    private double publishLat;
    
    private double publishLng;
    
    /**
     * helpFlag and helpPayChannel are plain ints with no checks; toString leaves them out, so logs
     * never show them.
     */
    private int helpFlag;
    
    private int helpPayChannel;

    /**
     * Starts as "" so a fresh object returns an empty string, though setContactMob(null) still
     * stores null.
     */
    private String contactMob = "";

    public String getContactMob() {
        return contactMob;
    }

    public void setContactMob(String contactMob) {
        this.contactMob = contactMob;
    }

    public int getHelpFlag() {
        return helpFlag;
    }

    public void setHelpFlag(int helpFlag) {
        this.helpFlag = helpFlag;
    }

    public int getHelpPayChannel() {
        return helpPayChannel;
    }

    public void setHelpPayChannel(int helpPayChannel) {
        this.helpPayChannel = helpPayChannel;
    }

    public double getPublishLat() {
        return publishLat;
    }

    public void setPublishLat(double publishLat) {
        this.publishLat = publishLat;
    }

    public double getPublishLng() {
        return publishLng;
    }

    public void setPublishLng(double publishLng) {
        this.publishLng = publishLng;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public String getStartPoiName() {
        return startPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        this.startPoiName = startPoiName;
    }

    public String getStartPoiAddress() {
        return startPoiAddress;
    }

    public void setStartPoiAddress(String startPoiAddress) {
        this.startPoiAddress = startPoiAddress;
    }

    public String getEndPoiName() {
        return endPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        this.endPoiName = endPoiName;
    }

    public String getEndPoiAddress() {
        return endPoiAddress;
    }

    public void setEndPoiAddress(String endPoiAddress) {
        this.endPoiAddress = endPoiAddress;
    }

    public double getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(double otherFee) {
        this.otherFee = otherFee;
    }

    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Covers every field except helpFlag, helpPayChannel and contactMob.
     */
    @Override
    public String toString() {
        return "DriveSendOrderInfo [pid=" + pid + ", oid=" + oid + ", startLat=" + startLat + ", startLng="
                + startLng + ", endLat=" + endLat + ", endLng=" + endLng + ", startPoiName=" + startPoiName
                + ", startPoiAddress=" + startPoiAddress + ", endPoiName=" + endPoiName + ", endPoiAddress="
                + endPoiAddress + ", otherFee=" + otherFee + ", voucherId=" + voucherId + ", channel=" + channel
                + ", publishLat=" + publishLat + ", publishLng=" + publishLng + "]";
    }

}
