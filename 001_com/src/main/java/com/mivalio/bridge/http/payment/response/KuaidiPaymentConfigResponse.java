/*
 * Maps a payment configuration reply. The JSON result object becomes a holder of two arrays, one
 * under taxi and one under special, and each entry carries a channel number, an enable integer and
 * a promote string. The JsonProperty strings decide the wire keys, so the Java field names can
 * change freely but the annotation strings cannot.
 */
package com.mivalio.bridge.http.payment.response;

import com.mivalio.bridge.http.base.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 读取支付配置信息,返回参数为配置信息的返回对象
 *
 */
public class KuaidiPaymentConfigResponse extends ResponseBean {
	/**
	 * Bound to the result key rather than the field name; the Java name transactionConfig never
	 * appears in the JSON.
	 */
	@JsonProperty("result")
	private KuaidiTransactionPaymentConfig transactionConfig;

	public KuaidiTransactionPaymentConfig getTransactionConfig() {
		return transactionConfig;
	}

	public void setTransactionConfig(KuaidiTransactionPaymentConfig transactionConfig) {
		this.transactionConfig = transactionConfig;
	}

	/**
	 * Static nested, so Jackson can create it without an enclosing response instance; the same
	 * holds for KuaidiPaymentConfig below.
	 */
	public static class KuaidiTransactionPaymentConfig {
		@JsonProperty("taxi")
		private KuaidiPaymentConfig[] taxiConfig;
		@JsonProperty("special")
		private KuaidiPaymentConfig[] specialCarConfig;

		public KuaidiPaymentConfig[] getTaxiConfig() {
			return taxiConfig;
		}

		public void setTaxiConfig(KuaidiPaymentConfig[] taxiConfig) {
			this.taxiConfig = taxiConfig;
		}

		public KuaidiPaymentConfig[] getSpecialCarConfig() {
			return specialCarConfig;
		}

		public void setSpecialCarConfig(KuaidiPaymentConfig[] specialCarConfig) {
			this.specialCarConfig = specialCarConfig;
		}

	}

	public static class KuaidiPaymentConfig {
		@JsonProperty("chl")
		private int channel;
		/**
		 * enable is kept as an int, not a boolean, so the mapper reads a numeric flag.
		 */
		@JsonProperty("enable")
		private int enable;
		@JsonProperty("promote")
		private String promote;

		public int getChannel() {
			return channel;
		}

		public void setChannel(int channel) {
			this.channel = channel;
		}

		public int getEnable() {
			return enable;
		}

		public void setEnable(int enable) {
			this.enable = enable;
		}

		public String getPromote() {
			return promote;
		}

		public void setPromote(String promote) {
			this.promote = promote;
		}
	}
}
