/*
 * Registers a Lua table named update holding a single prompt function, which forwards four strings
 * to an IUpdateScriptable and reports its boolean answer. call builds the table from ACTIONS and
 * gives each UpdateFunction its index as opcode. UpdateFunction.invoke routes that opcode back to
 * prompt on the owning library.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IUpdateScriptable;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class UpdateLib extends TwoArgFunction implements IDispose {

    private IUpdateScriptable scriptable;
    private static final String NAME = "update";
    private static final int INDEX_PROMPT = 0;

    static final class UpdateFunction extends VarArgFunction {
        private UpdateLib lib;

        public UpdateFunction(int index, String name, UpdateLib lib) {
            // 设置基类中的函数序号与函数名
            this.opcode = index;
            this.name = name;
            this.lib = lib;
        }

        @Override
        public Varargs invoke(Varargs array) {
            switch (opcode) {
                case INDEX_PROMPT:
                    // Skips the first argument, the table when called as update:prompt(...), so
                    // title is at index 1.
                    return lib.prompt(array.subargs(2));
                default:
                    return super.invoke(array);
            }
        }
    }

    /**
     * The index in this array is the opcode, so prompt must stay at position 0 to match
     * INDEX_PROMPT.
     */
    public static final String[] ACTIONS = {"prompt"};

    public UpdateLib(IUpdateScriptable scriptable) {
        setScriptable(scriptable);
    }

    @Override
    public LuaValue call(LuaValue modName, LuaValue env) {
        LuaTable table = new LuaTable();
        for (int i = 0; i < ACTIONS.length; ++i) {
            table.set(ACTIONS[i], new UpdateFunction(i, ACTIONS[i], this));
        }
        env.set(NAME, table);
        return table;
    }

    public void setScriptable(IUpdateScriptable scriptable) {
        this.scriptable = scriptable;
    }

    public Varargs prompt(Varargs array) {
        LuaBoolean result;

        // All four of title, message, positive and negative are required; with only three, false
        // is returned and the scriptable is not called.
        if (array.narg() < 4) {
            result = LuaValue.valueOf(false);
        } else {
            boolean ret = false;
            try {
                // 获取函数参数
                String title = array.checkjstring(1);
                String message = array.checkjstring(2);
                String positive = array.checkjstring(3);
                String negative = array.checkjstring(4);

                ret = scriptable.prompt(title, message, positive, negative);

            } catch (Exception e) {
                LuaErrorHandler.handle(e);
            }
            // If any argument is not a string or the scriptable throws, the exception is caught
            // and ret keeps its false default.
            result = LuaValue.valueOf(ret);
        }
        return result;
    }

    public IUpdateScriptable getScriptable() {
        return scriptable;
    }

    @Override
    public void dispose() {

    }
}
