/*
 * Receives the new availability flag each time the network state changes.
 */
package com.mivalio.capabilities.network;

public interface NetworkObserver {

	void onNetworkChanged(boolean isAvailable);

}
