package com.alipay.android.mini.lua.scriptable;

/**
 * 脚本的 tid 表回调：终端标识。
 */
public interface ITidScriptable {

    boolean updateTid(String key, String value);

    String getTid();
}
