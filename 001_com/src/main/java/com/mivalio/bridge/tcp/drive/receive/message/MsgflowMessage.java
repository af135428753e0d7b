package com.mivalio.bridge.tcp.drive.receive.message;

/**
 * A message-flow item pushed to the passenger: its type, text, image, link and button text, for
 * an order.
 */
public class MsgflowMessage {
  private long orderId;
  private int typeId;
  private String text;
  private String imgUrl;
  private String link;
  private String btnText;

  public long getOrderId() {
    return orderId;
  }

  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }

  public int getTypeId() {
    return typeId;
  }

  public void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getBtnText() {
    return btnText;
  }

  public void setBtnText(String btnText) {
    this.btnText = btnText;
  }
}
