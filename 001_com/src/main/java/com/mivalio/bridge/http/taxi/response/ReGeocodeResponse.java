/*
 * Response bean whose result holds one KDServerGeocodeAddress and a list of KDServerPoiItem
 * entries. Each of these is a plain getter and setter holder with no logic.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

@SuppressWarnings("serial")
public class ReGeocodeResponse extends ResponseBean {
	private KDServerGeocodeResult result;

	public KDServerGeocodeResult getResult() {
		return result;
	}

	public void setResult(KDServerGeocodeResult result) {
		this.result = result;
	}

	public static class KDServerGeocodeResult {
		/**
		 * Either member is null when no value was supplied; getPois returns the stored list
		 * itself, not a copy.
		 */
		private KDServerGeocodeAddress address;
		private List<KDServerPoiItem> pois;

		public KDServerGeocodeAddress getAddress() {
			return address;
		}

		public void setAddress(KDServerGeocodeAddress address) {
			this.address = address;
		}

		public List<KDServerPoiItem> getPois() {
			return pois;
		}

		public void setPois(List<KDServerPoiItem> pois) {
			this.pois = pois;
		}

	}

	public static class KDServerGeocodeAddress {
		/**
		 * This one declaration creates four independent String fields, each null until its setter
		 * runs.
		 */
		private String city, district, name, address;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

	}

	/**
	 * Each point of interest carries its own name, address and coordinates.
	 */
	public static class KDServerPoiItem {
		private String name, address;
		/**
		 * Primitive doubles read 0.0 when unset, so a missing coordinate cannot be told apart from
		 * a real zero.
		 */
		private double lat, lng;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}
	}

}
