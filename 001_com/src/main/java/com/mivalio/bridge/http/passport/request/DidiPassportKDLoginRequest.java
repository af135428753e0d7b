/*
 * Login request holding mob, a ticket and a tticket. It is configured through KDHttpAnnotation
 * rather than the passport annotation: TAXI transaction, USER url type, priority 71209, sent as
 * POST with encrypt and gzip both turned on.
 */
package com.mivalio.bridge.http.passport.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * 快的登录接口
 */
@KDHttpAnnotation(
    transaction = KDHttpTransaction.TAXI,
    urlType = KDUrlType.USER,
    priority = 71209,
    post = true,
    encrypt = true,
    gzip = true)
public class DidiPassportKDLoginRequest {
  private String mob;

  private String ticket;

  private String tticket;

  public String getMob() {
    return mob;
  }

  public void setMob(String mob) {
    this.mob = mob;
  }

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public String getTticket() {
    return tticket;
  }

  public void setTticket(String tticket) {
    this.tticket = tticket;
  }

}
