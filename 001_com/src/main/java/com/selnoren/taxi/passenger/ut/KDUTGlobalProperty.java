/*
 * Holds the three source names that KDUTManager sets and clears as tracker global-property keys.
 */
package com.selnoren.taxi.passenger.ut;

/**
 * User Tracking 全局属性
 */
public class KDUTGlobalProperty {

	//source
	public static final String source1 = "Source1";
	public static final String source2 = "Source2";
	public static final String source3 = "Source3";
}
