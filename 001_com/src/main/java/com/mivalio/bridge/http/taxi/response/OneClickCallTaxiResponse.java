/*
 * Carries a response whose result groups three linked lists of OneClickTaxiBean entries, one per
 * kind of preset trip. The getters return the stored lists themselves, so a caller that edits one
 * changes the response, and any list left unset stays null.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.domain.OneClickTaxiBean;
import com.mivalio.bridge.http.base.ResponseBean;

import java.util.LinkedList;

/**
 * 一鍵叫車，獲取點對點，上班地址，收藏地址
 */
public class OneClickCallTaxiResponse extends ResponseBean {
	
	private OneClickCallTaxi result;

	public OneClickCallTaxi getResult() {
		return result;
	}

	public void setResult(OneClickCallTaxi result) {
		this.result = result;
	}
	
	/**
	 * Being a non-static inner class, each instance is tied to an enclosing response object.
	 */
	public class OneClickCallTaxi {
		
		/**
		 * 点到点数据，相关数据意义参见OneClickTaxiBean
		 */
		private LinkedList<OneClickTaxiBean> homecfg;

		/**
		 * 上班地址设置
		 */
		private LinkedList<OneClickTaxiBean> workarray;

		/**
		 * 由打车记录生成的打车记录
		 */
		private LinkedList<OneClickTaxiBean> freqarray;
		
		/**
		 * 点到点地址
		 */
		public LinkedList<OneClickTaxiBean> getHomecfg() {
			return homecfg;
		}

		public void setHomecfg(LinkedList<OneClickTaxiBean> homecfg) {
			this.homecfg = homecfg;
		}

		/**
		 * 上班地址
		 */
		public LinkedList<OneClickTaxiBean> getWorkarray() {
			return workarray;
		}

		public void setWorkarray(LinkedList<OneClickTaxiBean> workarray) {
			this.workarray = workarray;
		}

		/**
		 * 由打车记录生成的打车记录
		 */
		public LinkedList<OneClickTaxiBean> getFreqarray() {
			return freqarray;
		}

		public void setFreqarray(LinkedList<OneClickTaxiBean> freqarray) {
			this.freqarray = freqarray;
		}
	}
}
