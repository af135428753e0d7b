/*
 * Wraps the saved-address reply. The JSON "result" object becomes an AccountFavoriateAddressModel
 * holding two lists, "fromarray" for start addresses and "toarray" for destinations, each element
 * parsed as an AccountFavoriateAddress. realCode is read from its own key next to result.
 */
package com.selnoren.taxi.passenger.domain;

import com.selnoren.taxi.passenger.response.ResponseBean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountFavoriateAddressResponse extends ResponseBean {

	@JsonProperty("result")
	private AccountFavoriateAddressModel addressModel;

	public AccountFavoriateAddressModel getAddressModel() {
		return addressModel;
	}

	public void setAddressModel(AccountFavoriateAddressModel addressModel) {
		this.addressModel = addressModel;
	}

	/**
	 * 真实的返回码
	 */
	@JsonProperty("realCode")
	private int realCode;

	public int getRealCode() {
		return realCode;
	}

	public void setRealCode(int realCode) {
		this.realCode = realCode;
	}

	/**
	 * Being static, this class can be instantiated without an enclosing response, which lets a
	 * JSON mapper build it on its own.
	 */
	public static class AccountFavoriateAddressModel {

		/**
		 * 出发通讯录
		 */
		@JsonProperty("fromarray")
		private List<AccountFavoriateAddress> outsetList;

		/**
		 * 目的地通讯录
		 */
		@JsonProperty("toarray")
		private List<AccountFavoriateAddress> destinationList;

		/**
		 * The returned list is the stored reference itself. It stays null when "fromarray" is
		 * missing from the JSON.
		 */
		public List<AccountFavoriateAddress> getOutsetList() {
			return outsetList;
		}

		public void setOutsetList(List<AccountFavoriateAddress> outsetList) {
			this.outsetList = outsetList;
		}

		public List<AccountFavoriateAddress> getDestinationList() {
			return destinationList;
		}

		public void setDestinationList(
				List<AccountFavoriateAddress> destinationList) {
			this.destinationList = destinationList;
		}

	}

}
