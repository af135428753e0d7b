/*
 * Holds integer field keys, numbered 101 to 115, for use as the name argument of LogMessage.put. A
 * value stored under one of these keys renders as, for example, "103:value;".
 */
package com.mivalio.capabilities.log;

/**
 * Holds only static constants. No instances or state are involved.
 */
public class LogKeys {
	/**
	 * 系统运行标示, 0x01 打车流程, 0x02 专车流程
	 */
	public static final int KDLoggerKeyEventType = 101;

	/**
	 * 订单类型, （打车单or专车单or试音；0，打车单；1专车单）
	 */
	public static final int KDLoggerKeyOrdertype = 102;

	/**
	 * 订单号：如果使用激活账号，订单号为0；未激活账号，订单号为线上原有旧单号
	 */
	public static final int KDLoggerKeyOrderNo = 103;
	/**
	 * 请求的协议id号，实时编号
	 */
	public static final int KDLoggerKeyRequestTs = 104;
	/**
	 * 用户发单时，起点经纬度
	 */
	public static final int KDLoggerKeyFromCoor = 105;
	/**
	 * 乘客发单时，终点经纬度，可空
	 */
	public static final int KDLoggerKeyToCoor = 106;

	/**
	 * 响应时间及时间戳
	 */
	public static final int KDLoggerKeyResponseTs = 107;
	/**
	 * 响应码
	 */
	public static final int KDLoggerKeyResponseCode = 108;
	/**
	 * 支付金额
	 */
	public static final int KDLoggerKeyPayTotalMoney = 109;
	/**
	 * hongbaoId
	 */
	public static final int KDLoggerKeyPayCouponId = 110;
	/**
	 * 优惠券抵扣金额
	 */
	public static final int KDLoggerKeyPayCouponValue = 111;
	/**
	 * 支付时间及时间戳
	 */
	public static final int KDLoggerKeyPayTS = 112;
	/**
	 * 支付结果返回码
	 */
	public static final int KDLoggerKeyPayResponseCode = 113;

	/**
	 * 支付请求验证入参 1 代表OK；0 代表null != null
	 */
	public static final int KDLoggerKeyPayInNull = 114;

	/**
	 * 从Agoo启动的PayActivity 订单号
	 */
	public static final int KDLoggerKeyAgooToPayActivityOid = 115;
}
