/*
 * Queries user info by uid and mobile number, both marked DfProperty. Its KDHttpAnnotation uses
 * the USER URL type rather than PASSENGER, with caching off.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(priority = 76014,transaction = KDHttpTransaction.SPECIAL_CAR,urlType=KDUrlType.USER,cache = false)
public class QueryDfUserInfoRequest {
      @DfProperty
      private String uid;
      @DfProperty
      private String umob;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUmob() {
		return umob;
	}
	public void setUmob(String umob) {
		this.umob = umob;
	}
      
}
