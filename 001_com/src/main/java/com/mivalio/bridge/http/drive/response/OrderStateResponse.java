/*
 * Reports an order's id, state and placing time, plus a payment state. Its getter and setter both
 * map any value above 3 to 2, so setting 4 stores 2 and the getter never returns more than 3.
 */
package com.mivalio.bridge.http.drive.response;

public class OrderStateResponse {

  /** 订单ID */
  public long did;

  /** 订单状态 */
  public int state;

  /** 下单时间 */
  public long pbTime;

  /** 支付状态 */
  private int payState;

  public int getPayState() {
    if (payState > 3) {
      return 2;
    }
    return payState;
  }

  public void setPayState(int payState) {
    if (payState > 3) {
      this.payState = 2;
    } else {
      this.payState = payState;
    }
  }

}
