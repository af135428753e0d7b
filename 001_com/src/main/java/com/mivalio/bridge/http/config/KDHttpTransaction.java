package com.mivalio.bridge.http.config;

/**
 * DRIVE is the default for KDDriveHttpAnnotation, TAXI for KDHttpAnnotation.
 */
public enum KDHttpTransaction {
	/**
	 * 传统打车模块
	 * */
	TAXI,
	/**
	 * 专车模块
	 * */
    SPECIAL_CAR,
	/**
	 * 代驾模块
	 * */
	DRIVE,
    /**
     * 代驾https链接
     * */
    DRIVE_HTTPS,
	/**
	 * 商务打车模块
	 * */
	COMMERCIAL,
	/**
	 * 滴滴通行证
	 * */
	DIDI_PASSPORT;
}
