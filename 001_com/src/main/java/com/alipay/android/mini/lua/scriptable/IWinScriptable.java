package com.alipay.android.mini.lua.scriptable;

/**
 * 脚本的 win 表回调：由收银台窗口实现。
 */
public interface IWinScriptable {

    void toast(String msg);

    void dismiss();

    void exit();

    void open(String name, String url);

    /**
     * 读取 sender 发来的短信，结果交给脚本函数 callback。
     */
    void readSms(String sender, String callback);
}
