/*
 * Values for POIStatisticsManager's destinationType; reset assigns KIND_NONE.
 */
package com.selnoren.taxi.passenger.statistics;

public interface POIStatisticsDestinationType {
	// 请求目的地属性为2
	int KIND_TWO = 2;

	// 请求目的地属性为3
	int KIND_THREE = 3;

	// 默认值
	int KIND_NONE = -1;
}
