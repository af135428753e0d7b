/*
 * Maps a favorite address reply. The JSON result object becomes an AccountFavoriateAddressModel
 * whose fromarray and toarray lists of AccountFavoriateAddress are kept as outsetList and
 * destinationList. realCode is an extra int read from the reply alongside whatever ResponseBean
 * holds.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.biz.domain.AccountFavoriateAddress;
import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccountFavoriateAddressResponse extends ResponseBean {

    @JsonProperty("result")
    private AccountFavoriateAddressModel addressModel;

    @JsonProperty("realCode")
    private int realCode;

    public AccountFavoriateAddressModel getAddressModel() {
        return addressModel;
    }

    public void setAddressModel(AccountFavoriateAddressModel addressModel) {
        this.addressModel = addressModel;
    }

    public int getRealCode() {
        return realCode;
    }

    public void setRealCode(int realCode) {
        this.realCode = realCode;
    }



    /**
     * Both lists are null until set, and their getters return the stored lists themselves, so
     * callers share them with the model.
     */
    public static class AccountFavoriateAddressModel{

        @JsonProperty("fromarray")
        private List<AccountFavoriateAddress> outsetList;

        @JsonProperty("toarray")
        private List<AccountFavoriateAddress> destinationList;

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
}
