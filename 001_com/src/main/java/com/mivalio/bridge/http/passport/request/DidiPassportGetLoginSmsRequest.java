/*
 * Parameters for sending a login SMS to a user: phone, role and source, mapped by the annotation
 * to /getloginsms for both method and version. Unlike the other passport requests here, it is
 * marked UP_STREAM.
 */
package com.mivalio.bridge.http.passport.request;

import com.mivalio.bridge.http.annotations.DidiPassportHttpAnnotation;

/**
 * 向用户发送短信验证
 */
@DidiPassportHttpAnnotation(method = "/getloginsms", version = "/getloginsms", stream = DidiPassportHttpAnnotation.Stream.UP_STREAM)
public class DidiPassportGetLoginSmsRequest {

  private String phone;

  private int role;

  private int source;

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public int getRole() {
    return role;
  }

  public void setRole(int role) {
    this.role = role;
  }

  public int getSource() {
    return source;
  }

  public void setSource(int source) {
    this.source = source;
  }
}
