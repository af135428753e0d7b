package com.selnoren.taxi.passenger.statistics;

/**
 * Outset type codes 0 to 3. OUTSET_NONE (-1) is the value that reset sets.
 */
public interface POIStatisticsOutsetType {

	// 上车点设置为0
	int OUTSET_ZERO = 0;

	// 上车点设置为1
	int OUTSET_ONE = 1;

	// 上车点设置为2
	int OUTSET_TWO = 2;

	// 上车点设置为3
	int OUTSET_THREE = 3;

	// 默认值
	int OUTSET_NONE = -1;

}
