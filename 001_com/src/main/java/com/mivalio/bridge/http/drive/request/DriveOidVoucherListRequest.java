/*
 * Order voucher list parameters for lj.vm.orderVoucherList; appType starts at 1 and the other
 * fields read 0 until assigned.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 
 * 代驾订单代金券接口
 *
 */
@KDDriveHttpAnnotation(method = "lj.vm.orderVoucherList", version = "1.0.0")
public class DriveOidVoucherListRequest {
	public int appType = 1; // 默认1
	public long orderId;
	public long passengerId;
	public int voucherType;
}
