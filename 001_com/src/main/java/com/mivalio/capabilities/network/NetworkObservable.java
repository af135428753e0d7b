/*
 * Lets a source push a network-availability change to its listeners.
 */
package com.mivalio.capabilities.network;

public interface NetworkObservable {

	void dispatchNetworkChanged(boolean isAvailable);

}
