/*
 * Collects the entrance settings sent to the client: a home switch, separate settings for
 * real-time and scheduled orders, a redirect time, a voucher guide amount and a list of home
 * entrance entries. Two fields start non-null: home_ctl as false and the list as empty, so a fresh
 * response has no nulls there.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import java.util.ArrayList;
import java.util.List;

/**
 * 入口配置响应
 */
public class EntranceConfigResponse {
    private Boolean home_ctl = false;//首页入口控制
    /**
     * Null until set, unlike home_ctl; both order settings use OrderRelatedEntranceConfigResp.
     */
    private OrderRelatedEntranceConfigResp rorder_ctl;//实时订单入口配置

    private OrderRelatedEntranceConfigResp aorder_ctl;    //预约订单入口配置
    /**
     * Primitive ints, so redirect_time and voucher_guide_money default to 0.
     */
    private int redirect_time;
    private int voucher_guide_money;//代金券引导金额
    private List<DFHomeEntranceConfigResp> dfHomeEntranceConfigResp = new ArrayList<DFHomeEntranceConfigResp>();

    public int getVoucher_guide_money() {
        return voucher_guide_money;
    }

    public void setVoucher_guide_money(int voucher_guide_money) {
        this.voucher_guide_money = voucher_guide_money;
    }

    public int getRedirect_time() {
        return redirect_time;
    }

    public void setRedirect_time(int redirect_time) {
        this.redirect_time = redirect_time;
    }

    public Boolean getHome_ctl() {
        return home_ctl;
    }

    public void setHome_ctl(Boolean home_ctl) {
        this.home_ctl = home_ctl;
    }

    public OrderRelatedEntranceConfigResp getRorder_ctl() {
        return rorder_ctl;
    }

    public void setRorder_ctl(OrderRelatedEntranceConfigResp rorder_ctl) {
        this.rorder_ctl = rorder_ctl;
    }

    public OrderRelatedEntranceConfigResp getAorder_ctl() {
        return aorder_ctl;
    }

    public void setAorder_ctl(OrderRelatedEntranceConfigResp aorder_ctl) {
        this.aorder_ctl = aorder_ctl;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can append entries directly; passing
     * null to the setter means this can return null.
     */
    public List<DFHomeEntranceConfigResp> getDfHomeEntranceConfigResp() {
        return dfHomeEntranceConfigResp;
    }

    public void setDfHomeEntranceConfigResp(List<DFHomeEntranceConfigResp> dfHomeEntranceConfigResp) {
        this.dfHomeEntranceConfigResp = dfHomeEntranceConfigResp;
    }
}
