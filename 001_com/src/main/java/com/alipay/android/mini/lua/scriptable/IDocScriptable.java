package com.alipay.android.mini.lua.scriptable;

import java.util.List;

/**
 * 脚本的 doc 表回调：由收银台页面实现。
 */
public interface IDocScriptable {

    INodeScriptable getById(String id);

    List<INodeScriptable> getByAttr(String name, String value);

    boolean validate();
}
