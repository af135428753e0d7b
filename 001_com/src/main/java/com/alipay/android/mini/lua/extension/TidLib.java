/*
 * Exposes a Lua table named tid whose update and get entries forward to an ITidScriptable. When
 * luaj loads the library, call builds the table with one TidFunction per ACTIONS entry. Each
 * TidFunction keeps its ACTIONS index as opcode and, when invoked from Lua, switches on it to
 * reach update or get on the owning TidLib. The scriptable must be set, through the constructor or
 * setScriptable, before scripts call either function.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.ITidScriptable;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class TidLib extends TwoArgFunction implements IDispose {

    public static final String NAME = "tid";
    private static final int INDEX_UPDATE = 0;
    private static final int INDEX_GET = 1;
    private ITidScriptable scriptable;
    /**
     * The order must match INDEX_UPDATE and INDEX_GET, because call passes each entry's array
     * index as the opcode that TidFunction switches on.
     */
    public static final String[] ACTIONS = {"update", "get"};

    static final class TidFunction extends VarArgFunction {
        private TidLib lib;

        public TidFunction(int index, String name, TidLib lib) {
            // 设置基类中的函数序号与函数名
            this.opcode = index;
            this.name = name;
            this.lib = lib;
        }

        @Override
        public Varargs invoke(Varargs array) {
            switch (opcode) {
                case INDEX_UPDATE:
                    // subargs(2) drops the first Lua argument, which is the table itself under
                    // tid:update(key, value), so the helpers see key at index 1.
                    return lib.update(array.subargs(2));
                case INDEX_GET:
                    return lib.get(array.subargs(2));
                default:
                    return super.invoke(array);
            }
        }
    }

    /**
     * 构造
     */
    public TidLib(ITidScriptable scriptable) {
        setScriptable(scriptable);
    }

    /**
     * luaj call function
     * @param name 变量名，即表名
     * @param lib 表
     */
    @Override
    public LuaValue call(LuaValue name, LuaValue lib) {
        //新建表
        LuaTable table = new LuaTable();
        //遍历table数组，添加表项
        for (int i = 0; i < ACTIONS.length; ++i) {
            table.set(ACTIONS[i], new TidFunction(i, ACTIONS[i], this));
        }
        //将表赋一个别名，供调用者使用
        lib.set(NAME, table);
        //返回指定表
        return table;
    }

    /**
     * 设置脚本函数
     */
    public void setScriptable(ITidScriptable scriptable) {
        this.scriptable = scriptable;
    }

    /**
     * to update.
     *
     * @link tid.update(key,value)
     *
     * 这是个tid表的方法"update"的一个别名（luaj中），即为lua脚本提供的方法
     */
    public Varargs update(Varargs array) {
        LuaBoolean result;
        //参数个数不合法，小于两个
        if (array.narg() < 2) {
            result = LuaValue.valueOf(false);
        } else {
            boolean ret = false;
            try {
                //获取函数参数
                String key = array.checkjstring(1);
                String value = array.checkjstring(2);
                //调用脚本函数
                ret = scriptable.updateTid(key, value);
            } catch (Exception e) {
                LuaErrorHandler.handle(e);
            }
            // A non-string argument makes checkjstring throw a LuaError, which is caught above;
            // ret then stays false, so scripts still get a boolean back.
            result = LuaValue.valueOf(ret);
        }
        //将结果返回给lua脚本环境
        return result;
    }

    public ITidScriptable getScriptable() {
        return scriptable;
    }

    /**
     * to get.
     *
     * @link tid.get()
     *
     * 这是个tid表的方法"get"的一个别名（luaj中），即为lua脚本提供的方法
     */
    public Varargs get(Varargs array) {
        return LuaValue.valueOf(scriptable.getTid());
    }

    @Override
    public void dispose() {
    }

}
