/*
 * Request body carrying one ticket. The class annotation binds it to the /login/getTTicket method
 * and version path, with the DOWN_STREAM stream setting.
 */
package com.mivalio.bridge.http.passport.request;

import com.mivalio.bridge.http.annotations.DidiPassportHttpAnnotation;

/**
 * 获取ttic
 */
@DidiPassportHttpAnnotation(method = "/login/getTTicket", version = "/login/getTTicket", stream = DidiPassportHttpAnnotation.Stream.DOWN_STREAM)
public class DiDiPassportGetTTicketRequest {

  private String ticket;

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }
}
