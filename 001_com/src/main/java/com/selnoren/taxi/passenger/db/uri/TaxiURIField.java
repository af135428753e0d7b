/*
 * Defines the content-provider authority and the content URIs built from it, each being the
 * authority followed by one path segment. For example, SPECIALCAR_INVOICE_URI is the authority
 * followed by "/specialcar_invoice". Callers use these shared constants so that every part of the
 * app addresses the same paths.
 */
package com.selnoren.taxi.passenger.db.uri;

import android.net.Uri;

public class TaxiURIField {

	public static final String AUTHORITY = "com.selnoren.taxi.passenger";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * These path strings are exposed separately from their URIs, so code that compares path
	 * segments can reuse them instead of repeating the literals.
	 */
	public static final String QUERY_SQL_PATH = "querySql";
	public static final Uri QUERY_SQL_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + QUERY_SQL_PATH);

	public static final String EXECUTE_SQL_PATH = "executeSql";
	public static final Uri EXECUTE_SQL_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + EXECUTE_SQL_PATH);

	/** 旧版界面用的名字 */
	public static final Uri RAW_QUERY_URI = QUERY_SQL_URI;

	public static final Uri RECORDS_URI = Uri.parse("content://" + AUTHORITY
			+ "/records");
	public static final Uri CHAT_SMS_URI = Uri.parse("content://" + AUTHORITY
			+ "/chat_sms");
	public static final Uri ORDER_PAY_URI = Uri.parse("content://" + AUTHORITY
			+ "/order_pay");
	public static final Uri TAXI_ORDER_PAYMENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/taxi_order_payment");

	// 专车 相关的URI
	public static final Uri SPECIALCAR_ORDER_URI = Uri.parse("content://"
			+ AUTHORITY + "/specialcar_order");
	/**
	 * Refers to the very same Uri object as SPECIALCAR_ORDER_URI, so both names address one path.
	 */
	public static final Uri SPECIAL_CAR_ORDERS_URI = SPECIALCAR_ORDER_URI;
	public static final Uri SPECIALCAR_INVOICE_URI = Uri.parse("content://"
			+ AUTHORITY + "/specialcar_invoice");

	/**
	 * The segment is spelled "favoriate_address", and any code matching this URI must use exactly
	 * that spelling.
	 */
	public static final Uri FAVORIATE_ADDRESS_URI = Uri.parse("content://"
			+ AUTHORITY + "/favoriate_address");
	/** 专车交通枢纽 */
	public static final Uri SPECIALCAR_TRAFFIC_HUBS_URI = Uri.parse("content://"
			+ AUTHORITY + "/specialcar_traffic_hubs");

}
