/*
 * Order publish request for lj.o.p.publish, version 1.0.1, sent over DRIVE_HTTPS with needSign. It
 * groups the publishing point, the start and end coordinates with their POI names and addresses,
 * an extra fee, a voucher id, a contact number and help-order settings, all private behind getter
 * and setter pairs. Callers fill it through the setters; nothing here checks ranges or whether the
 * fields fit together.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDDriveHttpAnnotation(method = "lj.o.p.publish", version = "1.0.1" , transaction = KDHttpTransaction.DRIVE_HTTPS , urlType = KDUrlType.DRIVE_HTTPS , needSign = true )
public class DriveSendOrderRequest {
	private long pid;
	/**
	 * The publishing coordinates are kept apart from startLat and startLng, and each pair reads
	 * 0.0 until it is set.
	 */
	private double publishLat;
	private double publishLng;
	private int channel;// 下单渠道
	private double startLat; 
	private double startLng; 
	private double endLat;
	private double endLng;
	private String startPoiName;
	private String startPoiAddress;
	private String endPoiName;
	private String endPoiAddress;
	/**
	 * otherFee is a double, so fractional fee amounts are carried as floating point.
	 */
	private double otherFee;
	/**
	 * voucherId reads 0 when it is never set.
	 */
	private long voucherId;
	/**
	 * contactMob starts empty rather than null, so getContactMob returns an empty string when it
	 * is never set.
	 */
	private String contactMob = "";
	/**
	 * helpFlag and helpPayChannel are plain int codes that default to 0.
	 */
	private int helpFlag;
	private int helpPayChannel;
	
	public int getChannel() {
		return channel;
	}
	
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public long getPid() {
		return pid;
	}
	
	public void setPid(long pid) {
		this.pid = pid;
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
	/**
	 * Lists the coordinates, POI texts, fee, voucher and publishing point; channel, contactMob and
	 * the help fields do not appear.
	 */
	@Override
	public String toString() {
		return "DriveSendOrderRequest [pid=" + pid + ", startLat=" + startLat
				+ ", startLng=" + startLng + ", endLat=" + endLat + ", endLng="
				+ endLng + ", startPoiName=" + startPoiName
				+ ", startPoiAddress=" + startPoiAddress + ", endPoiName="
				+ endPoiName + ", endPoiAddress=" + endPoiAddress
				+ ", otherFee=" + otherFee + ", voucherId=" + voucherId
				+ ", publishLat=" + publishLat +",publishLng=" + publishLng+ "]";
	}
	
	
	
}
