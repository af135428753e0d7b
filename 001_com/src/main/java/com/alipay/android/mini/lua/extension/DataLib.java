/*
 * Publishes a global Lua table named "data" with the functions read, write, remove and clear, each
 * backed by an IDataScriptable store. call() builds the table when the library is loaded. Each
 * entry is a DataFunction that drops its first argument and forwards the rest to the matching
 * method here. read, write and remove pass a key and a nil default to the store. They return nil
 * when arguments are missing or the store call fails. clear returns every stored value and then
 * removes each key one at a time.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IDataScriptable;

import java.util.ArrayList;
import java.util.HashMap;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class DataLib extends TwoArgFunction implements IDispose {
    public static final String NAME = "data";

    /**
     * Each index must equal the position of its name in FUNCTION_NAMES, because call() uses the
     * array index as the opcode.
     */
    private static final int READ_INDEX = 0;

    private static final int WRITE_INDEX = 1;

    private static final int REMOVE_INDEX = 2;

    private static final int CLEAR_INDEX = 3;

    public static final String[] FUNCTION_NAMES = new String[] { "read", "write", "remove",
        "clear", };

    /**
     * The default value passed to the store and the result returned on any failure.
     */
    private static final LuaValue NIL_VALUE = NIL;

    /**
     * Set at construction and cleared by dispose. Every operation calls through it, so none may
     * run after dispose.
     */
    private IDataScriptable scriptable = null;

    // data module
    public DataLib(IDataScriptable scriptable) {
        this.setScriptable(scriptable);
    }

    public IDataScriptable getScriptable() {
        return this.scriptable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.luaj.vm2.lib.TwoArgFunction#call(org.luaj.vm2.LuaValue,
     * org.luaj.vm2.LuaValue)
     */
    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        // A fresh table per load, holding one DataFunction per name and published under NAME.
        LuaTable data = new LuaTable();

        for (int i = 0; i < FUNCTION_NAMES.length; ++i) {
            data.set(FUNCTION_NAMES[i], new DataFunction(i, FUNCTION_NAMES[i], this));
        }

        env.set(NAME, data);
        return data;
    }

    /**
     * @param scriptable the scriptable to set
     */
    public void setScriptable(IDataScriptable scriptable) {
        this.scriptable = scriptable;
    }

    /**
     * read接口
     * 
     * @param args LuaValue参数数组
     * @return Varargs对象数组
     */
    public Varargs read(Varargs args) {
        // A key is required. A non-string key makes checkjstring raise LuaError, which is caught
        // below and leaves nil as the result.
        if (args.narg() < 1) {
            return NIL_VALUE;
        }
        Varargs varargs = NIL_VALUE;

        String key = null;

        try {
            key = args.checkjstring(1);
            LuaValue defValue = NIL_VALUE;
            // The cast assumes the store returns a LuaValue. Any other type throws, is caught, and
            // the result stays nil.
            varargs = (LuaValue) this.getScriptable().read(key, defValue);
        } catch (LuaError e) {
            // Read errors are only printed, while write and remove pass LuaError to
            // LuaErrorHandler.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return varargs;
    }

    /**
     * write接口
     * 
     * @param args LuaValue参数数组
     * @return Varargs对象
     */
    public Varargs write(Varargs args) {
        // Both a key and a value are required. data:write("k") with no value returns nil without
        // touching the store.
        if (args.narg() < 2) {
            return NIL_VALUE;
        }
        Varargs varargs = NIL_VALUE;

        try {
            String key = args.checkjstring(1);
            // The value is passed on as a raw LuaValue, so tables, numbers and strings all reach
            // the store unconverted.
            LuaValue obj = args.arg(2);
            LuaValue defValue = NIL_VALUE;
            varargs = (LuaValue) this.getScriptable().write(key, obj, defValue);
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return varargs;
    }

    /*
     * 删除指定数据
     */
    public Varargs remove(Varargs args) {
        // A key is required. The result is whatever the store returns for the removal, cast to
        // LuaValue.
        if (args.narg() < 1) {
            return NIL_VALUE;
        }
        Varargs varargs = NIL_VALUE;

        try {
            String key = args.checkjstring(1);
            LuaValue defValue = NIL_VALUE;
            varargs = (LuaValue) this.getScriptable().remove(key, defValue);
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return varargs;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alipay.android.app.sys.IDispose#dispose()
     */
    @Override
    public void dispose() {
        // After this call, every data function would fail on the null store.
        this.scriptable = null;
    }

    /*
     * clear接口
     */
    public Varargs clear(Varargs args) {
        // The method takes no arguments. A null or empty map returns NONE, which gives the script
        // zero results rather than nil.
        HashMap proj = this.getScriptable().getAll();
        if (proj != null && proj.size() != 0) {
            // The values are collected before anything is removed, so the script receives all of
            // them as multiple results, in the map's iteration order. Every value must be a
            // LuaValue to fit the typed array.
            Varargs values = varargsOf((LuaValue[]) proj.values().toArray(new LuaValue[0]));
            // Iterating over a copy of the keys keeps the loop valid even if getAll returns the
            // store's live map, which the removals would change.
            for (Object key : new ArrayList(proj.keySet())) {
                this.getScriptable().remove(String.valueOf(key), NIL_VALUE);
            }
            return values;
        }

        return LuaValue.NONE;
    }

    static final class DataFunction extends VarArgFunction {

        private DataLib owner;

        public DataFunction(int index, String name, DataLib owner) {
            this.opcode = index;
            this.name = name;
            this.owner = owner;
        }

        @Override
        public Varargs invoke(Varargs args) {
            Varargs varargs = NONE;
            switch (this.opcode) {

            case READ_INDEX:
                // subargs(2) drops the first argument, which is the data table when a script uses
                // colon syntax, as in data:read("k").
                varargs = this.owner.read(args.subargs(2));
                break;

            case WRITE_INDEX:
                varargs = this.owner.write(args.subargs(2));
                break;

            case REMOVE_INDEX:
                varargs = this.owner.remove(args.subargs(2));
                break;

            case CLEAR_INDEX:
                // clear receives the remaining arguments but ignores them.
                varargs = this.owner.clear(args.subargs(2));
                break;

            default:
                varargs = super.invoke(args);
                break;
            }

            return varargs;
        }
    }
}
