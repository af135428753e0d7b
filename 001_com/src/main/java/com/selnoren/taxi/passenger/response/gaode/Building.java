/*
 * Plain holder of a building's name and type strings, both null until set.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class Building {
	private String name;
	private String type;
	
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	

}
