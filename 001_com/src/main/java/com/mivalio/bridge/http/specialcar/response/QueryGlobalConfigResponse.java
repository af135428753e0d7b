/*
 * Holds global configuration values: an interval, several tip texts and a tip limit, each bound
 * from a snake_case key. Boxed and String fields are null when their key is absent, while the
 * primitive float accountTipLimit falls back to 0.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class QueryGlobalConfigResponse {

    /**
     * Boxed Integer, so a missing dpos_interval gives null rather than 0.
     */
    @JsonProperty("dpos_interval")
    private Integer dposInterval;
    @JsonProperty("order_wait_tip")
    private String orderWaitTip;
    /**
     * Bound from the key "rorder_cancel_tip". The accessors getrOrderCacelTip/setrOrderCacelTip
     * keep the field's spelling.
     */
    @JsonProperty("rorder_cancel_tip")
    private String rOrderCacelTip;

    @JsonProperty("card_tip")
    private String cardTip;

    @JsonProperty("order_tip")
    private String orderTip;

    /**
     * Primitive float, so it reads as 0.0 when account_tip_limit is absent.
     */
    @JsonProperty("account_tip_limit")
    private float accountTipLimit;


    public Integer getDposInterval() {
        return dposInterval;
    }

    public void setDposInterval(Integer dposInterval) {
        this.dposInterval = dposInterval;
    }

    public String getOrderWaitTip() {
        return orderWaitTip;
    }

    public void setOrderWaitTip(String orderWaitTip) {
        this.orderWaitTip = orderWaitTip;
    }

    public String getrOrderCacelTip() {
        return rOrderCacelTip;
    }

    public void setrOrderCacelTip(String rOrderCacelTip) {
        this.rOrderCacelTip = rOrderCacelTip;
    }

    public String getCardTip() {
        return cardTip;
    }

    public void setCardTip(String cardTip) {
        this.cardTip = cardTip;
    }

    public String getOrderTip() {
        return orderTip;
    }

    public void setOrderTip(String orderTip) {
        this.orderTip = orderTip;
    }
    
    public float getAccountTipLimit() {
        return accountTipLimit;
    }
    
    public void setAccountTipLimit(float accountTipLimit) {
        this.accountTipLimit = accountTipLimit;
    }
}
