package com.selnoren.taxi.passenger.domain.order.publish;

import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;

/**
 * 语音订单: 带录音文件的路径, 没有终点.
 */
public class SndOrderInfo extends BaseOrderInfo {

	private static final long serialVersionUID = 1L;

	private String sndpath;

	public SndOrderInfo(BaseOrderInfo other) {
		super(other);
		if (other instanceof SndOrderInfo) {
			sndpath = ((SndOrderInfo) other).sndpath;
		}
	}

	public String getSndpath() {
		return sndpath;
	}

	public void setSndpath(String sndpath) {
		this.sndpath = sndpath;
	}
}
