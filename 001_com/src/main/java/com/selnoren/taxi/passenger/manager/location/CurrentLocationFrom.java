/*
 * Holds a mutable pair of an address text and its coordinate, and update replaces both together.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 记录地址及其对应的坐标
 * 
 */
public class CurrentLocationFrom {

	public String address;
	public KDLatLng latLng;

	public CurrentLocationFrom(String address, KDLatLng latLng) {
		// The constructor reuses update, so both fields are set in one place.
		update(address, latLng);
	}
	
	public void update(String address, KDLatLng latLng) {
		this.address = address;
		this.latLng = latLng;
	}

}
