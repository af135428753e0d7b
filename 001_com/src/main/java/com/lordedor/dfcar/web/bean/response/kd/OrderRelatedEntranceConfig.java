/*
 * Adds a nullable add_price flag to the user levels and vip flag inherited from
 * BaseEntranceConfig.
 */
package com.lordedor.dfcar.web.bean.response.kd;

public class OrderRelatedEntranceConfig extends BaseEntranceConfig {
    private Boolean add_price;//是否加价订单

    public Boolean getAdd_price() {
        return add_price;
    }

    public void setAdd_price(Boolean add_price) {
        this.add_price = add_price;
    }
}
