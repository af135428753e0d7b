/*
 * Holds one crash record as an int type, a message and a stack text; the constructor sets all
 * three, and each setter may replace one afterwards.
 */
package com.selnoren.taxi.domain;

public class CrashLog{
	private int type;
	
	private String message;
	
	private String stack;

	public CrashLog(int type, String message, String stack) {
		super();
		this.type = type;
		this.message = message;
		this.stack = stack;
	}

	public String getMessage() {
		return message;
	}

	public String getStack() {
		return stack;
	}

	public int getType() {
		return type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public void setType(int type) {
		this.type = type;
	}
}
