/*
 * Response envelope giving a driver's car number and position as latitude and longitude doubles.
 */
package com.selnoren.taxi.passenger.response;

public class DriverLocResponse extends ResponseBean {
	
	private DriverLoc result;

	public DriverLoc getResult() {
		return result;
	}

	public void setResult(DriverLoc result) {
		this.result = result;
	}
	
	public class DriverLoc{
		private String carNo;
		/**
		 * Unset coordinates read 0.0, which is itself a valid point, so a missing position cannot
		 * be told apart from the values alone.
		 */
		private double lat;
		private double lng;
		public String getCarno() {
			return carNo;
		}
		public void setCarno(String carNo) {
			this.carNo = carNo;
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
