/*
 * Pairs a banner's exposure start in milliseconds with its slot. The constructor sets both, and
 * the setters can change either one later.
 */
package com.mivalio.biz.domain;

public class AdFeedbackTimeMillis {
    /* 广告条开始曝光时间 */
    private long startTimeMillis;

    private int slot;

    public AdFeedbackTimeMillis(long startTimeMillis, int slot) {
        this.startTimeMillis = startTimeMillis;
        this.slot = slot;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
