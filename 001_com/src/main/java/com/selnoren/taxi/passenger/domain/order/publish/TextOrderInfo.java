package com.selnoren.taxi.passenger.domain.order.publish;

import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;

/**
 * 文字订单: 带终点.
 */
public class TextOrderInfo extends BaseOrderInfo {

	private static final long serialVersionUID = 1L;

	private String to;
	private double destlat;
	private double destlng;
	/** 一键叫车 */
	private boolean oneKeyTextOrder;

	public TextOrderInfo(BaseOrderInfo other) {
		super(other);
		if (other instanceof TextOrderInfo) {
			TextOrderInfo text = (TextOrderInfo) other;
			to = text.to;
			destlat = text.destlat;
			destlng = text.destlng;
			oneKeyTextOrder = text.oneKeyTextOrder;
		}
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public double getDestlat() {
		return destlat;
	}

	public void setDestlat(double destlat) {
		this.destlat = destlat;
	}

	public double getDestlng() {
		return destlng;
	}

	public void setDestlng(double destlng) {
		this.destlng = destlng;
	}

	public boolean isOneKeyTextOrder() {
		return oneKeyTextOrder;
	}

	public void setOneKeyTextOrder(boolean oneKeyTextOrder) {
		this.oneKeyTextOrder = oneKeyTextOrder;
	}
}
