/*
 * Carries the user's card list, monthly-settlement balance and a success flag, bound from
 * card_infos, bill_balance and dfcar_used.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class QueryDfUserInfoResponse {

    @JsonProperty("card_infos")
    private List<KdCreditCardBean> cardInfos;// :["cs", "un"],

    @JsonProperty("bill_balance")
    private Double billBalance; // 用户月结总额

    /**
     * A boxed Boolean, so it is null when dfcar_used is absent, not false. Callers unboxing it
     * must check for null.
     */
    @JsonProperty("dfcar_used")
    private Boolean dfcarUsed; //成功就是true, 失败就是false


    public List<KdCreditCardBean> getCardInfos() {
        return cardInfos;
    }

    public void setCardInfos(List<KdCreditCardBean> cardInfos) {
        this.cardInfos = cardInfos;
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
