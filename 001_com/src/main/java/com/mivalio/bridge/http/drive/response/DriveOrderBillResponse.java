/*
 * Extends ResponseBean with bill totals, fee and channel lists, and voucher data.
 */
package com.mivalio.bridge.http.drive.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

/**
 * 订单支付信息
 */
public class DriveOrderBillResponse extends ResponseBean {

	// 实付金额
	public Double totalMoney;
	// 计费公里
	public int mileage;
	// 行驶时间
	public int driveTime;
	// 明细
	public List<PayOrderFeeItem> feeItems;
	// 支付方式
	public List<PayChannelItem> channelItems;
	// 优惠券ID
	public Long voucherId;
	// 优惠券抵扣金额
	public Double voucherAmount;
	// 使用优惠券后的支付金额
	public Double shouldPayFee;
	/**
	 * Defaults to false, as notNeedPay does. The boxed fields, such as voucherId, default to null.
	 */
	public boolean isNew = false;

    public boolean notNeedPay;// 是否无需支付
}
