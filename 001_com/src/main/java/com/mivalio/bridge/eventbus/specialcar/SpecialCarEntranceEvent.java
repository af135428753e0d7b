/*
 * Holds three independent boolean flags for the special-car and fast-car features, read and
 * written through plain accessors. Each flag defaults to false until its setter runs.
 */
package com.mivalio.bridge.eventbus.specialcar;

/**
 * 专车服务资格
 */
public class SpecialCarEntranceEvent {

    private boolean specialCarEntranceEnable;// 专车是否已经开通

    private boolean fastCarEntranceEnable;// 快车是否已经开通

    /**
     * No code here links this flag to fastCarEntranceEnable, so setting one leaves the other
     * unchanged.
     */
    private boolean fastCarSaleEnable;

    public boolean isSpecialCarEntranceEnable() {
        return specialCarEntranceEnable;
    }

    public void setSpecialCarEntranceEnable(boolean specialCarEntranceEnable) {
        this.specialCarEntranceEnable = specialCarEntranceEnable;
    }

    public boolean isFastCarEntranceEnable() {
        return fastCarEntranceEnable;
    }

    public void setFastCarEntranceEnable(boolean fastCarEntranceEnable) {
        this.fastCarEntranceEnable = fastCarEntranceEnable;
    }

    public boolean isFastCarSaleEnable() {
        return fastCarSaleEnable;
    }

    public void setFastCarSaleEnable(boolean fastCarSaleEnable) {
        this.fastCarSaleEnable = fastCarSaleEnable;
    }
}
