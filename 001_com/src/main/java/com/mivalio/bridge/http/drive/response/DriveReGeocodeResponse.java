/*
 * Holds a place's city, name, address and coordinates as public fields. It also keeps a private
 * list of ReGeocodeResponse.KDServerPoiItem entries behind a getter and setter.
 */
package com.mivalio.bridge.http.drive.response;

import com.mivalio.bridge.http.taxi.response.ReGeocodeResponse;

import java.util.List;

public class DriveReGeocodeResponse {
	public String city;
	public String name;
	public String address;
	public double lat;
	public double lng;

	private List<ReGeocodeResponse.KDServerPoiItem> pois;
	
	public List<ReGeocodeResponse.KDServerPoiItem> getPois() {
		return pois;
	}
	public void setPois(List<ReGeocodeResponse.KDServerPoiItem> pois) {
		this.pois = pois;
	}
	@Override
	public String toString() {
		// Appends pois through List.toString, which prints each item's own toString. It prints
		// "null" when the list is unset.
		return "DriveReGeocodeResponse{" +
				"city='" + city + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", lat=" + lat +
				", lng=" + lng +
				", pois=" + pois +
				'}';
	}
}
