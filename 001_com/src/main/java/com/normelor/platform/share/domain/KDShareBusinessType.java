/*
 * Integer constants distinguishing primary from secondary share business types.
 */
package com.normelor.platform.share.domain;

public class KDShareBusinessType {
	/** 优先分享*/
	public static final int SHARE_BUSINESS_PRIMARY = 1;
	/** 次要分享*/
	public static final int SHARE_BUSINESS_SECONDARY = 2;
}
