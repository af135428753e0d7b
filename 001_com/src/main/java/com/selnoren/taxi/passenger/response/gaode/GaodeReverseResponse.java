/*
 * Top of a parsed address lookup: status and info strings plus the nested result, which stays null
 * whenever parsing throws part way through.
 */
package com.selnoren.taxi.passenger.response.gaode;

public class GaodeReverseResponse {
	
	private String status;
	private String info;
	private Regeocode regeocode;
	public String getInfo() {
		return info;
	}
	public Regeocode getRegeocode() {
		return regeocode;
	}
	public String getStatus() {
		return status;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setRegeocode(Regeocode regeocode) {
		this.regeocode = regeocode;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
	

}
