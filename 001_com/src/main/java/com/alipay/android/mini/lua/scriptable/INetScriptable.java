package com.alipay.android.mini.lua.scriptable;

import org.luaj.vm2.LuaFunction;

/**
 * 脚本的 net 表回调：网络请求，结果交给 callback。
 */
public interface INetScriptable {

    void get(String url, LuaFunction callback);

    void post(String url, String sgn, LuaFunction callback);
}
