/*
 * Holds the driver shown for an order and is filled from either a brief or a detailed driver
 * response. Both update methods copy fields only when the response is non-null, and both raise a
 * star level below 4 up to 4. The detailed update also replaces the tag list and the car and
 * identity photo URLs. Location is set separately through setLocation.
 */
package com.mivalio.biz.drive.order;

import com.mivalio.bridge.http.drive.response.DriverBriefInfo;
import com.mivalio.bridge.http.drive.response.DriverDetailInfo;
import com.mivalio.bridge.http.drive.response.DriverTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单相关司机实体类
 * */
public class Driver implements Serializable{

	/**
	 * 司机姓名
	 * */
	public String name;
	/**
	 * 司机手机号
	 * */
	public String mobile;
	/**
	 * 司机照片地址
	 * */
	public String thumbUrl;
	/**
	 * 司机总体评分
	 * */
	public float starLevel;
	/**
	 * 司机服务单数
	 * */
	public int drivingCount;
	
	/**
	 * 司机驾龄
	 * */
	public int drivingAge;
	/**
	 * 司机证件照片
	 * */
	public String identityUrl;
	/**
	 * 司机车辆照片
	 * */
	public String carUrl;
	/**
	 * 司机标签列表
	 * */
	public ArrayList<DriverTag> tags;
	
	/**
	 * 司机位置纬度
	 * */
	public double lat;
	/**
	 * 司机位置经度
	 * */
	public double lng;
	
	/**
	 * The tag list is created here so updateFromDetail can clear and refill it without a null
	 * check, and toString prints an empty list rather than null.
	 */
	public Driver(){
		tags = new ArrayList<DriverTag>();
	}
	
	/**
	 * A brief update leaves carUrl, identityUrl, tags and location untouched, so values from an
	 * earlier detail update survive it.
	 */
	public void updateFromBrief(DriverBriefInfo info){
		if(info != null) {
			drivingAge = info.driveringAge;
			thumbUrl = info.headTitleUrl;
			drivingCount = info.driveringCount;
			mobile = info.mob;
			starLevel = info.starLevel;
			// Floors the rating, so 3.2 becomes 4 while 4.5 stays 4.5.
			if (starLevel < 4) {
				starLevel = 4;
			}
			name = info.name;
		}
	}
	
	/**
	 * Unlike the brief update, this does not set mobile, so a number from an earlier brief update
	 * is kept.
	 */
	public void updateFromDetail(DriverDetailInfo info){
		if(info != null){
			carUrl = info.driverCarUrl;
			identityUrl = info.identityUrl;
			drivingAge = info.driveringAge;
			thumbUrl = info.headTitleUrl;
			drivingCount = info.driveringCount;
			starLevel = info.starLevel;
			if (starLevel < 4) {
				starLevel = 4;
			}
			name = info.name;
			// Clearing first makes the list hold only the latest response's tags, and a null
			// driverTags leaves it empty.
			tags.clear();
			if(info.driverTags != null){
				tags.addAll(info.driverTags);
			}
		}
	}

	public void setLocation(double lat,double lng){
		this.lat = lat;
		this.lng = lng;
	}
	

	@Override
	public String toString() {
		return "Driver [name=" + name + ", mob=" + mobile + ", thumb="
				+ thumbUrl + ", stars=" + starLevel + ", drivingCount="
				+ drivingCount + ", drivingAge=" + drivingAge
				+ ", identityUrl=" + identityUrl + ", licenseUrl=" + carUrl
				+ ", tags=" + tags + ", lat=" + lat + ", lng=" + lng + "]";
	}
	
	
}
