/*
 * Exposes the inherited orderId under the names getOid and setOid.
 */
package com.mivalio.bridge.eventbus.drive;

public class DriverAcceptEvent extends DriveOrderUpdateEvent {
	
	public long getOid() {
		return orderId;
	}
	
	public void setOid(long oid) {
		this.orderId = oid;
	}

}
