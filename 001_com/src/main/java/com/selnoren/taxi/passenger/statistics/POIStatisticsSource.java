/*
 * Values for POIStatisticsManager's source field; reset assigns SOURCE_NONE.
 */
package com.selnoren.taxi.passenger.statistics;

public interface POIStatisticsSource {

	int SOURCE_ZERO = 0;

	int SOURCE_ONE = 1;

	// 默认值
	int SOURCE_NONE = -1;

}
