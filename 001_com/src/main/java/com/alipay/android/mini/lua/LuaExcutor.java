/*
 * Runs Lua code held by a LuaHolder. run() executes the loaded chunk, and that call defines the
 * script's global functions. runScriptWithArgs looks up one of those globals by name and calls it
 * with Java arguments converted to Lua values. If the chunk has not yet run successfully,
 * runScriptWithArgs runs it first. dispose releases the holder, after which every call returns
 * false.
 */
package com.alipay.android.mini.lua;

import com.alipay.android.app.sys.IDispose;

import java.util.List;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaExcutor implements IDispose {

    /**
     * Holds the globals and chunk. After dispose it is null, so run and runScriptWithArgs fail
     * fast with false.
     */
    private LuaHolder holder = null;

    /**
     * Becomes true only after the chunk call returns without a LuaError. If run fails, the flag
     * stays false, so the next runScriptWithArgs tries the chunk again.
     */
    private boolean loaded = false;

    public LuaExcutor(LuaHolder holder) {
        this.holder = holder;
    }

    /**
     * 运行lua chunk
     * 
     * @return 返回true = 成功， 返回false = 失败
     */
    public boolean run() {
        boolean ret = false;
        if (this.holder != null && this.holder.getChunk() != null) {
            try {
                // Calling the chunk executes the script's top-level statements, which is where its
                // global functions get assigned.
                this.holder.getChunk().call();
                ret = true;
                this.loaded = true;
            } catch (LuaError e) {
                // Only LuaError is caught here. The method then returns false and loaded stays
                // false.
                LuaErrorHandler.handle(e);
            }
        }
        return ret;
    }

    /**
     * 运行指定的lua function
     * 
     * @param name function全局函数名
     * @return 返回true = 成功， 返回false = 失败
     */
    public boolean runScript(String name) {
        return runScriptWithArgs(name, null);
    }

    /**
     * 运行指定的lua function
     * 
     * @param name function全局函数名
     * @param args 参数列表，可以是LuaValue或者是java.lang.Object子类
     * @return 返回true = 成功， 返回false = 失败
     */
    public boolean runScriptWithArgs(String name, List args) {
        boolean ret = false;
        // Because of short-circuit evaluation, run() is called only when loaded is false. If that
        // run fails, the whole call returns false and no lookup is made.
        if (this.holder != null && name != null && !"".equals(name) && (this.loaded || run())) {
            LuaValue function = this.holder.getGlobal(name);
            // globals.get returns nil for an undefined name, so calling a function the script
            // never defined returns false without throwing.
            if (!function.isnil()) {
                try {
                    // An empty list is treated the same as null, and the function is called with
                    // no arguments.
                    if (args == null || args.size() == 0) {
                        function.call();
                    } else {
                        LuaValue[] parameters = new LuaValue[args.size()];
                        for (int i = 0; i < parameters.length; ++i) {
                            // Each element is converted on its own. A LuaValue element is passed
                            // on unchanged, and any other Java object is wrapped as a Lua value.
                            LuaValue par = CoerceJavaToLua.coerce(args.get(i));
                            parameters[i] = par;
                        }

                        // All converted values are passed as the argument list, and whatever the
                        // Lua function returns is discarded.
                        function.invoke(parameters);
                    }
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alipay.android.app.sys.IDispose#dispose()
     */
    @Override
    public void dispose() {
        if (this.holder != null) {
            this.holder.dispose();
            this.holder = null;
        }
    }
}
