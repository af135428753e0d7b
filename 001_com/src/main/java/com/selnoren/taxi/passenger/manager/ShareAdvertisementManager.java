/*
 * Holds content to share with a latitude and longitude, plus an OrderAcceptAdInfo created in each
 * constructor.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.response.AdOrderAcceptResponse;
import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;

public class ShareAdvertisementManager {

	/**
	 * Assigned in both constructors and never reassigned in this class, so it is non-null after
	 * construction.
	 */
	private OrderAcceptAdInfo adInfo;

	private String shareContent;

	private double latitude;

	private double longitude;

	/**
	 * Leaves shareContent null and both coordinates at 0.0 until the setters are called.
	 */
	public ShareAdvertisementManager() {
		adInfo = new OrderAcceptAdInfo();
	}

	public ShareAdvertisementManager(String content, double latitude, double longitude) {
		this.shareContent = content;
		this.latitude = latitude;
		this.longitude = longitude;
		this.adInfo = new OrderAcceptAdInfo();
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void refresh() {
		
	}

	protected void onOrderAcceptResponse(AdOrderAcceptResponse response) {
	}
}
