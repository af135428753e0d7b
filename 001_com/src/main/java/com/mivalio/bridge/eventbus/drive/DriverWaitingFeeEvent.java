/*
 * Pairs an order id with a waiting fee amount, both public and mutable.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriverWaitingFeeEvent {
   public long orderId;
   public double fee;

	public DriverWaitingFeeEvent(long orderId, double fee)
	{
		this.orderId = orderId;
		this.fee = fee;
	}
}
