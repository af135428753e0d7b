/*
 * Plain holder for two ints, vtype and value, both 0 until set and never checked.
 */
package com.mivalio.bridge.http.taxi.response;

public class ShareBonus {
	private int vtype;
	private int value;

	public int getVtype() {
		return vtype;
	}

	public void setVtype(int vtype) {
		this.vtype = vtype;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
