/*
 * Integer constants naming the default, alternate and third share flows.
 */
package com.normelor.platform.share.domain;

public class KDShareModes {
	/** 默认流程权值*/
	public static final int MODE_DEFAULT = 0;
	/** 备用流程权值*/
	public static final int MODE_ALT = 1;
	/** 替代流程权值*/
	public static final int MODE_THIRD = 2;
}
