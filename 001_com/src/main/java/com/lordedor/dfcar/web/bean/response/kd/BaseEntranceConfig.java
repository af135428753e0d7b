/*
 * Base for entrance settings: a list of user level strings and a vip flag, both null until set;
 * OrderRelatedEntranceConfig extends it.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import java.util.List;

public class BaseEntranceConfig {
    private List<String> ulevels;//用户评分集合
    private Boolean vip;//是否针对 vip

    public List<String> getUlevels() {
        return ulevels;
    }

    public void setUlevels(List<String> ulevels) {
        this.ulevels = ulevels;
    }

    public Boolean getVip() {
        return vip;
    }

    public void setVip(Boolean vip) {
        this.vip = vip;
    }
}
