/*
 * Response bean whose result bundles city and district strings, a basic Addr, one recommended
 * Recomaddr, and two lists of Recomaddr entries with a separate count. Addr carries only a name
 * and an address, while Recomaddr adds coordinates and a display name. All three nested classes
 * are static, plain holders.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.ArrayList;

public class RecomAddrResponse extends ResponseBean {
	private RecomAddrResult result;

	public RecomAddrResult getResult() {
		return result;
	}

	public void setResult(RecomAddrResult result) {
		this.result = result;
	}

	public static class RecomAddrResult {
		private String city;
		private String district;
		private Addr addr;
		private Recomaddr recomAddr;
		/**
		 * Held apart from nbAddrs, and nothing here keeps this count equal to the list size, so it
		 * can be read even when the list is null.
		 */
		private int nbAddrNum;
		/**
		 * Declared as concrete ArrayList rather than List, so the setters accept only that type;
		 * both lists are null when absent.
		 */
		private ArrayList<Recomaddr> nbAddrs;
		private ArrayList<Recomaddr> nbPois;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public Addr getAddr() {
			return addr;
		}

		public void setAddr(Addr addr) {
			this.addr = addr;
		}

		/**
		 * These accessor names make recomaddr, nbaddrnum, nbaddrs and nbpois the bean property
		 * names.
		 */
		public Recomaddr getRecomaddr() {
			return recomAddr;
		}

		public void setRecomaddr(Recomaddr recomaddr) {
			this.recomAddr = recomaddr;
		}

		public int getNbaddrnum() {
			return nbAddrNum;
		}

		public void setNbaddrnum(int nbaddrnum) {
			this.nbAddrNum = nbaddrnum;
		}

		public ArrayList<Recomaddr> getNbaddrs() {
			return nbAddrs;
		}

		public void setNbaddrs(ArrayList<Recomaddr> nbaddrs) {
			this.nbAddrs = nbaddrs;
		}

		public ArrayList<Recomaddr> getNbpois() {
			return nbPois;
		}

		public void setNbpois(ArrayList<Recomaddr> nbpois) {
			this.nbPois = nbpois;
		}

	}

	public static class Addr {
		private String name;
		private String address;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

	public static class Recomaddr {
		private String name;
		private String address;
		private double lat;
		private double lng;
		private String displayName;

		/**
		 * The accessors give the bean property the name displayname; it is null when unset.
		 */
		public String getDisplayname() {
			return displayName;
		}

		public void setDisplayname(String displayname) {
			this.displayName = displayname;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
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
