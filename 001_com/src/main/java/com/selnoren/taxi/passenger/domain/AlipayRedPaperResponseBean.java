/*
 * Holds the Alipay red-envelope reply: result carries a bound flag and the envelope count as ints.
 */
package com.selnoren.taxi.passenger.domain;

import com.selnoren.taxi.passenger.response.ResponseBean;

/**
 * 支付宝红包返回数据
 * 
 */
public class AlipayRedPaperResponseBean extends ResponseBean {

	private RedPaperBean result;

	public RedPaperBean getResult() {
		return result;
	}

	public void setResult(RedPaperBean result) {
		this.result = result;
	}

	/**
	 * The accessors are named getIsbind and setIsbind, so bean-based mapping sees the property as
	 * "isbind", not as "isBind".
	 */
	public class RedPaperBean {
		private int isBind; // 是否已绑定
		private int redEnvelopeNum; // 红包的数量

		public int getIsbind() {
			return isBind;
		}

		public void setIsbind(int isbind) {
			this.isBind = isbind;
		}

		public int getRedEnvelopeNum() {
			return redEnvelopeNum;
		}

		public void setRedEnvelopeNum(int redEnvelopeNum) {
			this.redEnvelopeNum = redEnvelopeNum;
		}

	}

}
