/*
 * Notified by the reader or the sender when the TCP link fails or ends.
 */
package com.selnoren.taxi.passenger.service.local;

public interface LocalTcpStateListener {

	public void onConnectDismiss();
	
}
