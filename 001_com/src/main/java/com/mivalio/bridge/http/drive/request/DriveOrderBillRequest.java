/*
 * Bill query for lj.p.u.queryOrderBill, whose orderId is public and also wrapped by a getter and
 * setter.
 */
package com.mivalio.bridge.http.drive.request;

import com.mivalio.bridge.http.annotations.KDDriveHttpAnnotation;

@KDDriveHttpAnnotation(method = "lj.p.u.queryOrderBill", version = "1.0.0")
public class DriveOrderBillRequest {
	public long orderId;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
