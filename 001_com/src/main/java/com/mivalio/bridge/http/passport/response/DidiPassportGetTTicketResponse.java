/*
 * Adds a single tticket string to the errno and error fields inherited from the base response.
 */
package com.mivalio.bridge.http.passport.response;

public class DidiPassportGetTTicketResponse extends DidiPassportBaseResponse {

	private String tticket;

	public String getTticket() {
		return tticket;
	}
	
	public void setTticket(String tticket) {
		this.tticket = tticket;
	}
	
}
