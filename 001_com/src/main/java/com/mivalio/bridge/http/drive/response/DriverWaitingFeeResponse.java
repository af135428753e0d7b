/*
 * Holds a waiting duration and the fee charged for it; toString prints both values.
 */
package com.mivalio.bridge.http.drive.response;

public class DriverWaitingFeeResponse {
  /** 等待时长 */
  public long waitTime;

  /** 等待费用 */
  public double waitFee;

  @Override
  public String toString() {
    return "DriverWaitingFeeResponse [waitTime=" + waitTime + ", waitFee=" + waitFee + "]";
  }

}
