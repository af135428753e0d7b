/*
 * Collects query parameters in a key-to-value map that H5URLCreator.buildURL turns into a query
 * string. cmd, idx and ac are separate fields that never enter the map and only show up in
 * toString.
 */
package com.mivalio.biz.utils.h5;

import android.text.TextUtils;

import java.util.HashMap;

public class TaxiParameters {
    private int cmd;
    private long idx;
    private int ac;

    private HashMap<String, Object> map = new HashMap<String, Object>();

    public TaxiParameters() {}

    public TaxiParameters(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public long getIdx() {
        return idx;
    }

    /**
     * Returns the live map itself, so changes made by a caller affect this object.
     */
    public HashMap<String, Object> getMap() {
        return map;
    }

    /**
     * Empty keys and null values are dropped silently, so hasParameter stays false for them
     * afterwards. Putting an existing key overwrites its value.
     */
    public void putParameter(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            return;
        }

        map.put(key, value);
    }

    public int count() {
        return map.size();
    }

    public int getAc() {
        return ac;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }

    public boolean hasParameter(String key) {
        return map.containsKey(key);
    }

    @Override
    public String toString() {
        return "[TaxiParameters:cmd=" + cmd + ",idx=" + idx + ",ac=" + ac + ",mMap=" + map + "]";
    }

}
