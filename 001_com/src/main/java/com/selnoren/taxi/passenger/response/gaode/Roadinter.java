/*
 * Describes one road intersection near a looked-up point: the ids and names of the two crossing
 * roads, plus direction, distance and location kept as strings. JsonUtilForGD fills all seven
 * fields from the keys first_id, first_name, second_id, second_name and the three plain ones,
 * storing an empty string for any key it cannot read.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class Roadinter {
	
	private String direction, distance, first_id, first_name, location, second_id, second_name;

	public String getDirection() {
		return direction;
	}

	public String getDistance() {
		return distance;
	}

	public String getFirst_id() {
		return first_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getLocation() {
		return location;
	}

	public String getSecond_id() {
		return second_id;
	}

	public String getSecond_name() {
		return second_name;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setFirst_id(String first_id) {
		this.first_id = first_id;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setSecond_id(String second_id) {
		this.second_id = second_id;
	}

	public void setSecond_name(String second_name) {
		this.second_name = second_name;
	}
	
	

}
