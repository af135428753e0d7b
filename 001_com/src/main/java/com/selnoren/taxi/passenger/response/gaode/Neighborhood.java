/*
 * Name and type strings of the neighborhood around a looked-up address; the parser stores empty
 * strings for missing keys.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class Neighborhood {
	
	private String name,type;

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
