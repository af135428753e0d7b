/*
 * Defines seven login event-name constants, LAa through LAg, each field named loginEvent plus its
 * value.
 */
package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking登录事件ID
 */
public class KDUTEventsLogin {

	public static final String loginEventLAa = "LAa";
	public static final String loginEventLAb = "LAb";
	public static final String loginEventLAc = "LAc";
	public static final String loginEventLAd = "LAd";
	public static final String loginEventLAe = "LAe";
	public static final String loginEventLAf = "LAf";
	public static final String loginEventLAg = "LAg";
}
