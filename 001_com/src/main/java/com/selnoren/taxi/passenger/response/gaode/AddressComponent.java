/*
 * Holds the administrative parts of a looked-up address plus its neighborhood and street-number
 * details. JsonUtilForGD sets all six fields, using an empty string for any text key it could not
 * read; objects built elsewhere start with every field null.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class AddressComponent {
	
	private String province, city, district, township;
	private Neighborhood neighborhood;
	private StreetNumber streetNumber;
	
	

	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public Neighborhood getNeighborhood() {
		return neighborhood;
	}
	public String getProvince() {
		return province;
	}
	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
	public String getTownship() {
		return township;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setNeighborhood(Neighborhood neighborhood) {
		this.neighborhood = neighborhood;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setStreetNumber(StreetNumber streetNumber) {
		this.streetNumber = streetNumber;
	}
	public void setTownship(String township) {
		this.township = township;
	}
	
	
	

}
