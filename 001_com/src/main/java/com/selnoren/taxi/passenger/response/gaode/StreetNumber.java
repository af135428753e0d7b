/*
 * Holds the street, house number, location, direction and distance of a looked-up address's street
 * number, all as strings. The parser fills all five, using an empty string where a key is absent.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class StreetNumber {
	private String street, number, location, direction, distance;

	public String getDirection() {
		return direction;
	}

	public String getDistance() {
		return distance;
	}

	public String getLocation() {
		return location;
	}

	public String getNumber() {
		return number;
	}

	public String getStreet() {
		return street;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setStreet(String street) {
		this.street = street;
	}
	
	

}
