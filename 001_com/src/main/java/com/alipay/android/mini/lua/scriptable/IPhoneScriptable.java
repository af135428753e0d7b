package com.alipay.android.mini.lua.scriptable;

/**
 * 脚本的 phone 表回调：短信和电话。
 */
public interface IPhoneScriptable {

    void sendMsg(String recv, String msg);

    void makeCall(String recv);
}
