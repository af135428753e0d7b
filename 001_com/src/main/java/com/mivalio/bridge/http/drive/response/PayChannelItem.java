/*
 * One payment channel option: a numeric type with a text label and a description.
 */
package com.mivalio.bridge.http.drive.response;

public class PayChannelItem {

  public int type;

  public String text;

  public String des;
}
