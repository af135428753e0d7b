/*
 * Defines sixteen home-page tracking constants: three plain-word values and thirteen coded values,
 * HAa through HAm.
 */
package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking HomePage事件ID
 */
public class KDUTEventsHomePage {

	/**
	 * These three values are words rather than codes. Like every field here they are compile-time
	 * constants inlined into calling classes, so a changed value needs those classes recompiled.
	 */
	public static final String homePageMenu = "Menu";
	public static final String homePageTaxi = "Taxi";
	public static final String homePageBusiness = "Business";
	public static final String homePageEventHAa = "HAa";
	public static final String homePageEventHAb = "HAb";
	public static final String homePageEventHAc = "HAc";
	public static final String homePageEventHAd = "HAd";
	public static final String homePageEventHAe = "HAe";
	public static final String homePageEventHAf = "HAf";
	public static final String homePageEventHAg = "HAg";
	public static final String homePageEventHAh = "HAh";

    /**
     * HAi through HAm continue the HA sequence; only the final letter varies.
     */
    public static final String homePageEventHAi = "HAi";
    public static final String homePageEventHAj = "HAj";
    public static final String homePageEventHAk = "HAk";
    public static final String homePageEventHAl = "HAl";
    public static final String homePageEventHAm = "HAm";
}
