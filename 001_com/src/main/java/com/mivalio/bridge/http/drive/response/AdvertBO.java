package com.mivalio.bridge.http.drive.response;

/**
 * 发单汇总信息中，活动相关信息
 */
public class AdvertBO {

	//活动类型
	public int advertType;
	//活动ID
	public String activityId = "";
	//显示内容信息
	public String bannerContent = "";
	//H5链接信息
	public String h5Url = "";
	//oss链接
	public String ossUrl = "";
	//广告位置信息
	public int advertLocal;
}
