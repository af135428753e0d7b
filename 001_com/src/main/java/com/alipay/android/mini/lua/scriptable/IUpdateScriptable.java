package com.alipay.android.mini.lua.scriptable;

/**
 * 脚本的 update 表回调：升级提示。
 */
public interface IUpdateScriptable {

    boolean prompt(String title, String message, String positive, String negative);
}
