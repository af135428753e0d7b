/*
 * Classifies a meet time in milliseconds against the current time plus
 * TimeUtils.getLocalOffsetFromGmt8(): more than 30 minutes before it, more than 30 minutes after
 * it, or otherwise the window between.
 */
package com.selnoren.taxi.passenger.utils.common;

import com.selnoren.taxi.passenger.utils.TimeUtils;

public class AboardStateTimeUtil {
	
	
	// 计算当前时间与上车时间的关系
	public static AboardStatus getAboardStatus(long meettime) {
	//	1 小于上车前半小时
	//	2 前半小时后半小时
	//	3 后半小时后
		AboardStatus s = AboardStatus.BETWEEN_ABOARD_30_MIN;
		// Both tests are strict, so being exactly 30 minutes either side still gives
		// BETWEEN_ABOARD_30_MIN.
		if(System.currentTimeMillis() + TimeUtils.getLocalOffsetFromGmt8() < meettime - 30 * 60 * 1000L) {
			s = AboardStatus.BEFORE_ABOARD_30_MIN;
		} else if (System.currentTimeMillis() + TimeUtils.getLocalOffsetFromGmt8() - meettime > 30 * 60 * 1000L) {
			s = AboardStatus.AFTER_ABOARD_30_MIN;
		}
		
		return s;
	}
	
	
	public static enum AboardStatus {
		BEFORE_ABOARD_30_MIN,
		BETWEEN_ABOARD_30_MIN,
		AFTER_ABOARD_30_MIN,
	}
}
