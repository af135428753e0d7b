/*
 * Holds three order entrance flags mapped to add_price, no_add_price and user_prop in JSON. They
 * are primitives, so each is false when unset. The class does not tie addPrice and noAddPrice
 * together, so both may be true or both false.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderRelatedEntranceConfigResp {

    @JsonProperty("add_price")
    private boolean addPrice;//是否加价订单

    @JsonProperty("no_add_price")
    private boolean noAddPrice;//是否非加价订单

    @JsonProperty("user_prop")
    private boolean userProp;

    public boolean isAddPrice() {
        return addPrice;
    }

    public void setAddPrice(boolean addPrice) {
        this.addPrice = addPrice;
    }

    public boolean isNoAddPrice() {
        return noAddPrice;
    }

    public void setNoAddPrice(boolean noAddPrice) {
        this.noAddPrice = noAddPrice;
    }

    public boolean isUserProp() {
        return userProp;
    }

    public void setUserProp(boolean userProp) {
        this.userProp = userProp;
    }
}
