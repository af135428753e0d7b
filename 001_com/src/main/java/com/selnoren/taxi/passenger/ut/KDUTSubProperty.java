/*
 * Holds the four sub-source names; KDUTManager.clearSubSources removes each as a global property
 * key, and setSubSource can add one.
 */
package com.selnoren.taxi.passenger.ut;

/**
 * User Tracking 次级属性
 */
public class KDUTSubProperty {

	//subSource
	public static final String subSource1 = "Sub_Source1";
	public static final String subSource2 = "Sub_Source2";
	public static final String subSource3 = "Sub_Source3";
	public static final String subSource4 = "Sub_Source4";
}
