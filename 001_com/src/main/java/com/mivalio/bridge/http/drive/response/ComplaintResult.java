/*
 * Empty class with an explicit no-argument constructor and no fields.
 */
package com.mivalio.bridge.http.drive.response;

public class ComplaintResult {

	public ComplaintResult() {

	}

}
