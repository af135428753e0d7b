package com.mivalio.bridge.socialshare.domain;

/**
 * The outcome of one share: SUCCESS, ERR, CANCEL, or VERSION_OLD when WeChat is too old.
 */
public enum KDShareStatus {
	/** 分享成功*/
	SUCCESS,
	/** 分享失败*/
	ERR,
	/** 分享操作被取消*/
	CANCEL,
	/** 微信版本过低, 不支持分享*/
	VERSION_OLD
}
