/*
 * Holds only a user id for fetching the latest invoices, and carries no annotation.
 */
package com.mivalio.bridge.http.specialcar.request;

public class QueryLatestInvoicesRequest {

      private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
      
}
