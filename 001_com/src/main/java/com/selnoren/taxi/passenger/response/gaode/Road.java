/*
 * Holds one road near a looked-up point as five strings: id, name, direction, distance and
 * location. Each stays null until its setter runs, and distance and location are kept as text, not
 * numbers.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class Road {
	private String id, name, direction, distance, location;

	public String getDirection() {
		return direction;
	}

	public String getDistance() {
		return distance;
	}

	public String getId() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	

}
