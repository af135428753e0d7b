/*
 * Adds one ticket string to the errno and error fields inherited from the base response.
 */
package com.mivalio.bridge.http.passport.response;

public class DidiPassportSmsResponse extends DidiPassportBaseResponse {
	
	private String ticket;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
}
