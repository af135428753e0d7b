/*
 * Pairs a key string with a value string. The empty constructor leaves both null for filling
 * through the setters, and the other constructor sets both at once.
 */
package com.selnoren.taxi.passenger.domain;

public class KeyValuebean {
	private String key;
	private String value;
	public KeyValuebean(){}
	public KeyValuebean(String key, String value) {
		this.key = key;
		this.value = value;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
