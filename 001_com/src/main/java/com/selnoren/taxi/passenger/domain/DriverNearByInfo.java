/*
 * Serializable holder of two strings, oid and txt, exposed through plain getters and setters.
 */
package com.selnoren.taxi.passenger.domain;

import java.io.Serializable;

public class DriverNearByInfo implements Serializable {
	
	
	private String oid;
	private String txt;
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}

	

}
