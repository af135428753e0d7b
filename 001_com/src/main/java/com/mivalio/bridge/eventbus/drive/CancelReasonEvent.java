/*
 * Holds an array of cancel reason items and a remark. Both are stored as given, so the array is
 * shared with the caller.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.CancelReason;

public class CancelReasonEvent{
    public CancelReason.Item[] items;
    public String remark;
    public CancelReasonEvent(final CancelReason.Item[] items, final String remark){
        this.items = items;
        this.remark = remark;
    }
}
