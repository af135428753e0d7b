/*
 * Wraps a user-info payload in the shared response envelope, which serializes the payload under
 * the JSON key "result".
 */
package com.selnoren.taxi.passenger.response;

import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.response.SimpleResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfoResponse extends SimpleResponse {
	/**
	 * Jackson reads and writes this field as "result", not "userInfo".
	 */
	@JsonProperty("result")
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// Prints only the inherited cmd, code and msg fields, not the user info.
		return "User [cmd=" + cmd + ", code=" + code + ", messages=" + msg
				+ "]";
	}
}
