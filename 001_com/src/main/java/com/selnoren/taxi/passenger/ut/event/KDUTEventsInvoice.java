/*
 * Defines ten invoice event-name constants, MEh through MEq, listed out of code order.
 */
package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking Invoice事件ID
 */
public class KDUTEventsInvoice {

	public static final String invoiceEventMEi = "MEi";

	public static final String invoiceEventMEk = "MEk";

	public static final String invoiceEventMEl = "MEl";

	public static final String invoiceEventMEm = "MEm";

	public static final String invoiceEventMEn = "MEn";

	public static final String invoiceEventMEj = "MEj";

	/**
	 * The values MEh, MEi and MEj also appear in KDUTEventsMenu, so a hit sent with either class's
	 * constant carries the same event name.
	 */
	public static final String invoiceEventMEh = "MEh";

	public static final String invoiceEventMEo = "MEo";

	public static final String invoiceEventMEp = "MEp";

	public static final String invoiceEventMEq = "MEq";
}
