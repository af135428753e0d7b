package com.mivalio.capabilities.log;

/**
 * Event ids: order publishing starts at 1 and payment at 100.
 */
public class LogEvent {
	/**
	 * 发打车单
	 */
	public static final int PUBLISH_TAXI_ORDER = 1; // 发打车单;
	public static final int PUBLISH_SP_CAR_ORDER = 2; // 发专车单

	/**
	 * 打车单 支付
	 */
	public static final int PAY_TAXI_ORDER = 100;
}
