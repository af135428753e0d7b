/*
 * Holds the destination text and an int pin for upload, with plain getters and setters only.
 */
package com.selnoren.taxi.passenger.domain;

public class UploadDes {
	private String addr;
	private int pin;
	public String getAddr() {
		return addr;
	}
	public int getPin() {
		return pin;
	}
	public void setAddr(String destPlace) {
		this.addr = destPlace;
	}
	public void setPin(int pin) {
		this.pin = pin;
	}
	
}
