package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wraps a PassengerPay result, which carries a single os string from the "os" key, in a
 * ResponseBean subclass.
 */
public class PassengerPayResponse extends ResponseBean {

	public static class PassengerPay {
		
		@JsonProperty("os")
		public String os;

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}
	}

	private PassengerPay result;

	public PassengerPay getResult() {
		return result;
	}

	public void setResult(PassengerPay result) {
		this.result = result;
	}

}
