package com.mivalio.bridge.tcp.drive.receive.message;

/**
 * The driver changed the fee of an order.
 */
public class ChangeFeeMessage {
  private long orderId;

  public long getOrderId() {
    return orderId;
  }

  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }
}
