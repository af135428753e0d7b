/*
 * Carries a single changed flag that is false by default and read and set through plain accessors.
 */
package com.mivalio.bridge.eventbus.specialcar;

/**
 * 专车选车界面，图片的变更
 */
public class SpecialCarTypeImageEvent {
    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
