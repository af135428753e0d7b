package com.mivalio.bridge.http.drive.response;

import java.util.ArrayList;

/**
 * 发单后分页获取广告列表和广告开关
 */
public class DriveAdvMessageFlowResponse {
	//广告列表
	public ArrayList<AdvertBO> adverts;
}
