/*
 * Request body for uploading a user's saved start and destination addresses for one city,
 * serialized with short JSON keys through JsonProperty. The KDHttpAnnotation on the class tags it
 * with the taxi transaction, the passenger URL type and a priority number.
 */
package com.mivalio.bridge.http.settings.request;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@KDHttpAnnotation(transaction = KDHttpTransaction.TAXI,urlType=KDUrlType.PASSENGER,priority=50312)
public class FavoriateAddressUploadRequest {
	@JsonProperty("pid")
	private String userId;
	/**
	 * appendFlag goes out under the key append; as a primitive int it is 0 when never set.
	 */
	@JsonProperty("append")
	private int appendFlag;
	@JsonProperty("city")
	private String cityName;
	/**
	 * Origins and destinations travel as two separate lists under fromarray and toarray; an unset
	 * list stays null.
	 */
	@JsonProperty("fromarray")
	private List<AccountFavoriateAddress> outsetList;
	@JsonProperty("toarray")
	private List<AccountFavoriateAddress> destinationList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAppendFlag() {
		return appendFlag;
	}

	public void setAppendFlag(int appendFlag) {
		this.appendFlag = appendFlag;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<AccountFavoriateAddress> getOutsetList() {
		return outsetList;
	}

	public void setOutsetList(List<AccountFavoriateAddress> outsetList) {
		this.outsetList = outsetList;
	}

	public List<AccountFavoriateAddress> getDestinationList() {
		return destinationList;
	}

	public void setDestinationList(List<AccountFavoriateAddress> destinationList) {
		this.destinationList = destinationList;
	}
	
	
}
