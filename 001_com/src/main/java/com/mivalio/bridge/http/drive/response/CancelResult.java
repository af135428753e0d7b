/*
 * Holds an int success flag, a double fee and a long time.
 */
package com.mivalio.bridge.http.drive.response;

public class CancelResult {

	public int isSucc;
	public double waitFee;
	public long waitTime;

}
