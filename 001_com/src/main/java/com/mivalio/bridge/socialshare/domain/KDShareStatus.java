package com.mivalio.bridge.socialshare.domain;

/**
 * Any status other than SUCCESS, including CANCLE, takes the failure path in KDShareClient.
 */
public enum KDShareStatus {
	/** 分享成功*/
	SUCCESS,
	/** 分享失败*/
	ERR,
	/** 分享操作被取消*/
	CANCLE
}
