/*
 * Compiles Lua source held in a String into the inherited chunk, using the same globals and
 * libraries as any LuaHolder. Its dispose is empty, so the inherited release of the doc and win
 * libraries and of the globals does not happen for this holder.
 */
package com.alipay.android.mini.lua;

import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import org.luaj.vm2.LuaValue;

/**
 * 字符串脚本代理类
 */
public class LuaStringHolder extends LuaHolder {

    public LuaStringHolder(IWinScriptable winScriptable, IDocScriptable docScriptable) {
        super(winScriptable, docScriptable);
    }

    /**
     * load指定的String而初始化为LuaValue
     * 
     * @param script lua脚本
     * @return lua chunk
     */
    public LuaValue loadString(String script) {
        // Null or empty source is rejected with IllegalArgumentException. Source that does not
        // compile instead leaves chunk null and returns null.
        if (script == null || "".equals(script)) {
            throw new IllegalArgumentException();
        } else {
            try {
                // Compiles only. The chunk runs later when LuaExcutor.run calls it.
                this.chunk = this.globals.load(script);
            } catch (Exception e) {
                this.chunk = null;
                e.printStackTrace();
            }
        }

        return this.chunk;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alipay.android.app.sys.IDispose#dispose()
     */
    @Override
    public void dispose() {
    }
}
