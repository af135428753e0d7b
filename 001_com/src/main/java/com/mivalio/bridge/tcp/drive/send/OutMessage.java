/*
 * Fields shared by the outgoing messages; subclasses set cmd in their constructors, and st starts
 * as "P".
 */
package com.mivalio.bridge.tcp.drive.send;

public class OutMessage {
  public int cmd; //命令类型
  public int freq;
  public long sid;
  public long idx;
  public String hk;
  public long rct;
  public String msg;
  public String st = "P";
}
