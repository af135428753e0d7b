/*
 * Maps three boolean entrance switches from the JSON keys add_price, no_add_price and user_prop.
 * Each is a primitive, so a missing key leaves it false.
 */
package com.mivalio.bridge.http.specialcar.response;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderRelatedEntranceConfigResp {
    @JsonProperty("add_price")
    private boolean addPrice;// 追加涨价
    @JsonProperty("no_add_price")
    private boolean noAddPrice;    // 不涨价
    @JsonProperty("user_prop")
    private boolean userProp;// 用户调控了解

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
