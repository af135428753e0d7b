/*
 * Holds entrance switches and related settings. Every property is exposed through snake_case
 * accessors such as getHome_ctl and isFast_ctl, so bean-style binding uses names like home_ctl and
 * fast_ctl rather than the field names. The real-time and reservation entries share the
 * OrderRelatedEntranceConfigResp type, and the home entries are a list of
 * DFHomeEntranceConfigResp.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.biz.domain.DFHomeEntranceConfigResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来展示入口的配置
 */
public class EntranceConfigResponse {
    /**
     * Boxed and set to false at construction, but setHome_ctl(null) leaves it null, and unboxing
     * getHome_ctl then throws NullPointerException.
     */
    private Boolean homeCtl = false;//默认是隐藏
    private OrderRelatedEntranceConfigResp rorderCtl;// 实时呼叫入口配置
    private OrderRelatedEntranceConfigResp aorderCtl;// 预约呼叫入口配置
    /**
     * Starts empty, so it is non-null unless setDfHomeEntranceConfigResp is given null. Its
     * accessors use a name different from the field.
     */
    private List<DFHomeEntranceConfigResp> dfHomeEntranceConfigs = new ArrayList<>();
    /**
     * Primitive int, like voucherGuideMoney, so 0 when absent.
     */
    private int redirectTime;
    private int voucherGuideMoney;
    /**
     * The three boolean flags are primitives that default to false.
     */
    private boolean fastCtl;
    private boolean fastBtnTip;
    private boolean corderCtl;
    
    public boolean isFast_ctl() {
        return fastCtl;
    }
    public void setFast_ctl(boolean fastCtl) {
        this.fastCtl = fastCtl;
    }
    public boolean isFast_btn_tip() {
        return fastBtnTip;
    }
    public void setFast_btn_tip(boolean fastBtnTip) {
        this.fastBtnTip = fastBtnTip;
    }
    public int getVoucher_guide_money() {
        return voucherGuideMoney;
    }
    public void setVoucher_guide_money(int money) {
        this.voucherGuideMoney = money;
    }
    public int getRedirect_time() {
        return redirectTime;
    }
    public void setRedirect_time(int redirectTime) {
        this.redirectTime = redirectTime;
    }
    public Boolean getHome_ctl() {
        return homeCtl;
    }
    public void setHome_ctl(Boolean homeCtl) {
        this.homeCtl = homeCtl;
    }
    public OrderRelatedEntranceConfigResp getRorder_ctl() {
        return rorderCtl;
    }
    public void setRorder_ctl(OrderRelatedEntranceConfigResp rorder) {
        this.rorderCtl = rorder;
    }
    public OrderRelatedEntranceConfigResp getAorder_ctl() {
        return aorderCtl;
    }
    public void setAorder_ctl(OrderRelatedEntranceConfigResp aorder) {
        this.aorderCtl = aorder;
    }
    public List<DFHomeEntranceConfigResp> getDfHomeEntranceConfigResp() {
        return dfHomeEntranceConfigs;
    }
    public void setDfHomeEntranceConfigResp(List<DFHomeEntranceConfigResp> dfHomeEntranceConfig) {
        this.dfHomeEntranceConfigs = dfHomeEntranceConfig;
    }
    public boolean isCorder_ctl() {
        return corderCtl;
    }
    public void setCorder_ctl(boolean corder) {
        this.corderCtl = corder;
    }
}
