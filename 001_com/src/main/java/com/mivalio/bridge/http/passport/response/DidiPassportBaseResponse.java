/*
 * Holds the error number and error text shared by the passport response types below, and prints
 * itself as JSON through JsonUtil in toString.
 */
package com.mivalio.bridge.http.passport.response;

import com.mivalio.bridge.util.JsonUtil;

public class DidiPassportBaseResponse {
	
	private int errno;
	private String error;
	
	public int getErrno() {
		return errno;
	}
	
	public void setErrno(int errno) {
		this.errno = errno;
	}
	
	public String getError() {
		return error;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	@Override
	public String toString() {
		return JsonUtil.toJson(this);
	}
	
}
