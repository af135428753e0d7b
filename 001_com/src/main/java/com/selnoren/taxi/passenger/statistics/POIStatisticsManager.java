/*
 * Collects the data for one POI statistics upload: integer type, destination, outset and source
 * codes; origin, destination and waypoint addresses; two POIStatisticsBean objects; and a key.
 * Callers fill the fields through setters or the init methods, then call upload. upload passes
 * this manager to HttpRequest.uploadPoiStatistics together with a POIStatsHttpHandler built on it.
 * reset clears most of the state so that the same instance can be reused.
 */
package com.selnoren.taxi.passenger.statistics;

import com.selnoren.taxi.passenger.domain.POIStatisticsBean;
import com.selnoren.taxi.passenger.http.HttpRequest;

import unnamed.POIStatsHttpHandler;

public class POIStatisticsManager {
	private int type;
	/**
	 * A new instance starts at 0 here and in outsetType and source, but reset sets all three to
	 * -1. A fresh manager and a reset one therefore hold different defaults.
	 */
	private int destinationType;
	private int outsetType;
	private int source;

	private AddressEntry originAddress;
	private AddressEntry destinationAddress;
	private AddressEntry waypointAddress;

	private POIStatisticsBean statisticsBean;
	private POIStatisticsBean resultBean;
	
	/**
	 * Set only by the constructor or setKey; reset leaves it unchanged.
	 */
	private String key;
	
	public POIStatisticsManager() {

	}
	
	public POIStatisticsManager(String key) {
		this.key = key;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDestinationType(int destinationType) {
		this.destinationType = destinationType;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public int getDestinationType() {
		return destinationType;
	}
	
	public String getKey() {
		return key;
	}

	public AddressEntry getOriginAddress() {
		return originAddress;
	}

	public void setOriginAddress(AddressEntry originAddress) {
		this.originAddress = originAddress;
	}

	public AddressEntry getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(AddressEntry destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public AddressEntry getWaypointAddress() {
		return waypointAddress;
	}

	public void setWaypointAddress(AddressEntry waypointAdress) {
		this.waypointAddress = waypointAdress;
	}
	
	/**
	 * Each init method replaces the entry with a new AddressEntry instead of changing the old one.
	 * A reference taken earlier through the getter therefore keeps the old values.
	 */
	public void initOriginAddress(String address, double lat, double lng) {
		originAddress = new AddressEntry();
		originAddress.setAddress(address);
		originAddress.setLat(lat);
		originAddress.setLng(lng);
	}
	
	public void initDestinationAddress(String address, double lat, double lng) {
		destinationAddress = new AddressEntry();
		destinationAddress.setAddress(address);
		destinationAddress.setLat(lat);
		destinationAddress.setLng(lng);
	}
	
	public void initWaypointAddress(String address, double lat, double lng) {
		waypointAddress = new AddressEntry();
		waypointAddress.setAddress(address);
		waypointAddress.setLat(lat);
		waypointAddress.setLng(lng);
	}

	public POIStatisticsBean getStatisticsBean() {
		return statisticsBean;
	}

	public void setStatisticsBean(POIStatisticsBean statisticsBean) {
		this.statisticsBean = statisticsBean;
	}

	public POIStatisticsBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(POIStatisticsBean resultBean) {
		this.resultBean = resultBean;
	}

	public int getOutsetType() {
		return outsetType;
	}

	public void setOutsetType(int outsetType) {
		this.outsetType = outsetType;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * The manager itself is passed, not a copy of its fields.
	 */
	public void upload() {
		HttpRequest.getInstance().uploadPoiStatistics(this,
				new POIStatsHttpHandler(this));
	}

	/**
	 * Clears both beans, the waypoint and the origin, sets the destination, source and outset
	 * codes to -1, and stores the new type. destinationAddress and key are left as they were, so
	 * after reset(2) getDestinationAddress still returns the previous destination.
	 */
	public void reset(int type) {
		this.statisticsBean = null;
		this.resultBean = null;
		this.waypointAddress = null;
		this.originAddress = null;
		this.destinationType = POIStatisticsDestinationType.KIND_NONE;
		this.type = type;
		this.source = POIStatisticsSource.SOURCE_NONE;
		this.outsetType = POIStatisticsOutsetType.OUTSET_NONE;
	}

	/**
	 * Holder for an address and its coordinates. The copy constructor copies all three fields, and
	 * its argument must not be null.
	 */
	public static class AddressEntry {
		private String address;
		private double lat;
		private double lng;

		public AddressEntry() {

		}
		
		public AddressEntry(AddressEntry other) {
			this.address = other.address;
			this.lat = other.lat;
			this.lng = other.lng;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLat() {
			return lat;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public double getLng() {
			return lng;
		}

		@Override
		public String toString() {
			return "[address = " + address + ", lat = " + lat + ",lng = "
					+ lng + "]";
		}
	}

}
