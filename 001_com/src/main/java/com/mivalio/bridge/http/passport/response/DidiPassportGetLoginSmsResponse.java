/*
 * Extends the base passport response with three string fields. The underscore in target_number is
 * kept in the accessor names, so a getter-based JSON mapper sees the property as target_number.
 */
package com.mivalio.bridge.http.passport.response;

public class DidiPassportGetLoginSmsResponse extends DidiPassportBaseResponse {
	
	private String code;
	private String content;
	private String target_number;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTarget_number() {
		return target_number;
	}
	public void setTarget_number(String target_number) {
		this.target_number = target_number;
	}

}
