/*
 * Response body whose result wraps two linked lists: fromarray of UploadFrom entries and toarray
 * of UploadDes entries. Both are exposed through plain getters and setters.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.domain.UploadDes;
import com.selnoren.taxi.passenger.domain.UploadFrom;
import com.mivalio.bridge.http.base.ResponseBean;

import java.util.LinkedList;

/**
 * @description 下载历史Start 和 To点名称
 */
public class DownloadFromToResponse extends ResponseBean {
	
	private DownloadFromTo result;

	public DownloadFromTo getResult() {
		return result;
	}

	public void setResult(DownloadFromTo result) {
		this.result = result;
	}

	/**
	 * Inner non-static class, so each instance belongs to an enclosing response. The two lists are
	 * independent, and either stays null until it is set.
	 */
	public class DownloadFromTo {
		
		private LinkedList<UploadFrom> fromarray;
		private LinkedList<UploadDes> toarray;
		
		public LinkedList<UploadFrom> getFromarray() {
			return fromarray;
		}
		public LinkedList<UploadDes> getToarray() {
			return toarray;
		}
		public void setFromarray(LinkedList<UploadFrom> fromarray) {
			this.fromarray = fromarray;
		}
		public void setToarray(LinkedList<UploadDes> toarray) {
			this.toarray = toarray;
		}
		
		
	}
}
