/*
 * Holds a public int count and a toast string, nothing more.
 */
package com.mivalio.bridge.http.drive.response;

public class AcceptedDriverCountResponse {
	public int num;
	public String toast;
}
