/*
 * Describes one nearby point of interest as six strings. The parser copies each value as text, so
 * distance and location stay strings that a caller must convert itself, and missing keys arrive as
 * empty strings rather than null.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class GaodePoi {
	private String id, name, type, direction, distance, location;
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
	public String getType() {
		return type;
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
	public void setType(String type) {
		this.type = type;
	}
	
	
	
	

}
