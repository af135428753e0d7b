/*
 * Carries the user info response given to the constructor and an error code that stays zero until
 * setErrorCode writes another value.
 */
package com.mivalio.bridge.eventbus.account;

import com.mivalio.bridge.http.taxi.response.UserInfoResponse;

public class AccountLoginEvent {

    public int errorCode;

    public UserInfoResponse bean;

    public AccountLoginEvent(UserInfoResponse bean){
        this.bean = bean;
    }

	public UserInfoResponse getBean(){
		return this.bean;
	}
	
	public int getErrorCode(){
		return this.errorCode;
	}
	
	/**
	 * Returns this, so the error code can be set in the same expression that builds the event.
	 */
	public AccountLoginEvent setErrorCode(int se){
		this.errorCode = se;
		return this;
	}
}
