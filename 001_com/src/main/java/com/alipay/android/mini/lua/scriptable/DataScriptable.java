package com.alipay.android.mini.lua.scriptable;

import java.util.HashMap;

import org.luaj.vm2.LuaValue;

/**
 * data 表的实现：数据保存在内存中，随脚本环境存在。
 */
public class DataScriptable implements IDataScriptable {

    private final HashMap<String, LuaValue> values = new HashMap<String, LuaValue>();

    @Override
    public synchronized Object read(String key, LuaValue defValue) {
        LuaValue value = values.get(key);
        return value != null ? value : defValue;
    }

    @Override
    public synchronized Object write(String key, LuaValue value, LuaValue defValue) {
        LuaValue old = values.put(key, value);
        return old != null ? old : defValue;
    }

    @Override
    public synchronized Object remove(String key, LuaValue defValue) {
        LuaValue old = values.remove(key);
        return old != null ? old : defValue;
    }

    @Override
    public synchronized HashMap getAll() {
        return new HashMap<String, LuaValue>(values);
    }
}
