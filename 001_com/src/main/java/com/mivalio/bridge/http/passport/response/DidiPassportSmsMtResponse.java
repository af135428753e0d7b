/*
 * Adds one code string to the errno and error fields inherited from the base response.
 */
package com.mivalio.bridge.http.passport.response;

public class DidiPassportSmsMtResponse extends DidiPassportBaseResponse {
	
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
}
