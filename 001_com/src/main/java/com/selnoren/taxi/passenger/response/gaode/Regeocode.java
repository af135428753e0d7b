/*
 * Groups the detailed result of an address lookup: formatted address, address component, and lists
 * of nearby points of interest, road intersections and roads. The lists are returned as stored,
 * and JsonUtilForGD sets pois and roadinters to null rather than empty when their arrays are
 * empty, so callers must check for null before iterating.
 */
package com.selnoren.taxi.passenger.response.gaode;

import java.util.ArrayList;

public class Regeocode {
	
	private String           formatted_address;
	private AddressComponent addressComponent;
	private ArrayList<GaodePoi>           pois;
	private ArrayList<Roadinter>          roadinters;
	private ArrayList<Road>               roads;
	public AddressComponent getAddressComponent() {
		return addressComponent;
	}
	public String getFormatted_address() {
		return formatted_address;
	}
	public ArrayList<GaodePoi> getPois() {
		return pois;
	}
	public ArrayList<Roadinter> getRoadinters() {
		return roadinters;
	}
	public ArrayList<Road> getRoads() {
		return roads;
	}
	public void setAddressComponent(AddressComponent addressComponent) {
		this.addressComponent = addressComponent;
	}
	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}
	public void setPois(ArrayList<GaodePoi> pois) {
		this.pois = pois;
	}
	public void setRoadinters(ArrayList<Roadinter> roadinters) {
		this.roadinters = roadinters;
	}
	public void setRoads(ArrayList<Road> roads) {
		this.roads = roads;
	}
	
	
	
	

}
