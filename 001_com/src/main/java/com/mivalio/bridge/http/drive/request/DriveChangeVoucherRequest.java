/*
 * Boxed orderId and voucherId for lj.p.u.changeVoucher, so either one can be left null.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

/**
 * 
 * 代驾修改代金券
 *
 */
@KDDriveHttpAnnotation(method = "lj.p.u.changeVoucher", version = "1.0.0")
public class DriveChangeVoucherRequest {
	public Long orderId;
	public Long voucherId;
	
	/**
	 * Ids that were never set show as null in this text.
	 */
	@Override
	public String toString() {
		return "DriveChangeVoucherRequest [orderId=" + orderId + ", voucherId="
				+ voucherId + "]";
	}
	
}
