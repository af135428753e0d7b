/*
 * Response wrapper whose result is one ShareDisplayBean, null until setResult assigns it.
 */
package com.selnoren.taxi.passenger.response;

/**
 * 分享面板数据
 */
public class ShareDisplayResponse extends ResponseBean {
	
	private ShareDisplayBean result;

	public ShareDisplayBean getResult() {
		return result;
	}
	
	public void setResult(ShareDisplayBean result) {
		this.result = result;
	}

}
