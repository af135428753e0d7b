/*
 * Fee at the order's current state, plus the distance driven as an int.
 */
package com.mivalio.bridge.http.drive.response;

public class DrivingFeeResponse {
  /** 当前状态下费用 */
  public double fee;

  /** 行驶距离 */
  public int distance;
}
