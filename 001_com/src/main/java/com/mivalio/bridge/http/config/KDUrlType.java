package com.mivalio.bridge.http.config;

/**
 * DRIVE is the default for KDDriveHttpAnnotation, USER for KDHttpAnnotation.
 */
public enum KDUrlType {
	/**
	 * 用户相关接口
	 * */
	USER,
	/**
	 * 文件相关接口
	 * */
	FILE,
	/**
	 * 乘客端相关接口
	 * */
	PASSENGER,
	/**
	 * 乘客端Form表单接口
	 * */
	PASSENGER_FORM,
	/**
	 * 商务打车接口
	 * */
	COMMERCIAL,
	/**
	 * 代驾
	 * */
	DRIVE,
    /**
     * 代驾https链接
     * */
    DRIVE_HTTPS,
    /**
     * 滴滴通行证
     * */
    DIDI_PASSPORT;
}
