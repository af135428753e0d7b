package com.alipay.android.mini.lua.scriptable;

import java.util.HashMap;

import org.luaj.vm2.LuaValue;

/**
 * 脚本的 data 表回调：键值数据。
 */
public interface IDataScriptable {

    Object read(String key, LuaValue defValue);

    Object write(String key, LuaValue value, LuaValue defValue);

    Object remove(String key, LuaValue defValue);

    HashMap getAll();
}
