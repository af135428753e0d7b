/*
 * Event object that carries a user info level response, so a subscriber can receive the new user
 * data through a single getter.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.UserInfoLevelResponse;

/**
 * 用户信息更新
 */
public class UserInfoLevelEvent {

	private UserInfoLevelResponse userInfoLevelResponce;

	public UserInfoLevelResponse getUserInfoLevelResponce() {
		return userInfoLevelResponce;
	}

	public void setUserInfoLevelResponce(UserInfoLevelResponse userInfoLevelResponce) {
		this.userInfoLevelResponce = userInfoLevelResponce;
	}
}
