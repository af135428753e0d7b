package com.alipay.android.mini.lua.scriptable;

import org.luaj.vm2.LuaValue;

/**
 * 页面上的一个节点。
 */
public interface INodeScriptable {

    String getAttr(String name);

    boolean checkAttr(String key, String value);

    void setEvent(String name, LuaValue event);
}
