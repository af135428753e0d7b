/*
 * Same lj.p.u.changeVoucher call as DriveChangeVoucherRequest, but with primitive long ids that
 * default to 0.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 
 * 代驾修改代金券
 *
 */
@KDDriveHttpAnnotation(method = "lj.p.u.changeVoucher", version = "1.0.0")
public class DriveVoucherChanageResquest {
	public long orderId;
	public long voucherId;
}
