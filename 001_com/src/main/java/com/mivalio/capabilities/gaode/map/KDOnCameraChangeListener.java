/*
 * Receives camera moves and their end, with targets in the facade's system.
 */
package com.mivalio.capabilities.gaode.map;

public interface KDOnCameraChangeListener {
	public void onCameraChange(KDCameraPosition position);
	public void onCameraChangeFinish(KDCameraPosition position);
}
