/*
 * A callback for when a location upload action finishes; it passes that action back.
 */
package com.selnoren.taxi.passenger.manager.ristcontroller;

public interface LocationUploadTransCallback {
	void onLocationUploadFinished(LocationUploadAction action);
}
