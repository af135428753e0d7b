/*
 * Returns a user's card details as a KdCreditCardBean, a bill balance and a dfcar usage flag,
 * under the JSON names card_info, bill_balance and dfcar_used. All three are nullable objects with
 * no defaults, so a null billBalance or dfcarUsed means the value was not given, not zero or
 * false.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class QueryDfUserInfoResponse {

    @JsonProperty("card_info")
    private KdCreditCardBean cardInfo;

    @JsonProperty("bill_balance")
    private Double billBalance;
    @JsonProperty("dfcar_used")
    private Boolean dfcarUsed;

    public KdCreditCardBean getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(KdCreditCardBean cardInfo) {
        this.cardInfo = cardInfo;
    }

    public Double getBillBalance() {
        return billBalance;
    }

    public void setBillBalance(Double billBalance) {
        this.billBalance = billBalance;
    }

    public Boolean getDfcarUsed() {
        return dfcarUsed;
    }

    public void setDfcarUsed(Boolean dfcarUsed) {
        this.dfcarUsed = dfcarUsed;
    }
}
