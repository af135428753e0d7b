/*
 * Publishes a global Lua table named "net" with two functions, get and post. Each hands a URL and
 * a Lua callback to an INetScriptable. call() builds the table when the library is loaded.
 * NetFunction drops the first argument and dispatches by opcode. Both functions always return no
 * results to the script; any response has to come back through the callback, which the scriptable
 * handles.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.INetScriptable;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class NetLib extends TwoArgFunction implements IDispose {
    /**
     * GET_INDEX and POST_INDEX must equal the positions of "get" and "post" in FUNCTION_NAMES,
     * because call() uses the array index as the opcode.
     */
    private static final int GET_INDEX = 0;

    private static final int POST_INDEX = 1;

    private static final String NAME = "net";

    public static final String[] FUNCTION_NAMES = new String[] { "get", "post" };

    /**
     * Receives every request. It is the one passed to the constructor, unless setScriptable
     * replaces it.
     */
    private INetScriptable scriptable = null;

    public NetLib(INetScriptable scriptable) {
        this.scriptable = scriptable;
    }

    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        LuaTable network = new LuaTable();

        for (int i = 0; i < FUNCTION_NAMES.length; ++i) {
            network.set(FUNCTION_NAMES[i], new NetFunction(i, FUNCTION_NAMES[i], this));
        }

        env.set(NAME, network);
        return network;
    }

    /**
     * @param scriptable the scriptable to set
     */
    public void setScriptable(INetScriptable scriptable) {
        this.scriptable = scriptable;
    }

    public INetScriptable getScriptable() {
        return this.scriptable;
    }

    public Varargs get(Varargs args) {
        Varargs result = NONE;

        // A URL and a callback are both required. Otherwise the method returns at once without
        // making a request.
        if (args.narg() < 2) {
            return result;
        }
        try {
            String url = args.checkjstring(1);
            // A second argument that is not a function raises LuaError before the request is made.
            // The catch below handles it.
            LuaFunction callback = args.checkfunction(2);
            this.scriptable.get(url, callback);
        } catch (Exception e) {
            // Catching Exception also covers LuaError, so bad argument types and scriptable
            // failures all go to the handler.
            LuaErrorHandler.handle(e);
        } finally {
            // Result is reset to NONE in every case, so the script gets zero return values whether
            // or not the request was handed off.
            result = NONE;
        }

        return result;
    }

    public Varargs post(Varargs args) {
        Varargs result = NONE;

        // Requires three arguments: the URL, a second string passed to the scriptable as sgn, and
        // the callback.
        if (args.narg() < 3) {
            return result;
        }

        try {
            String url = args.checkjstring(1);
            String sgn = args.checkjstring(2);
            LuaFunction callback = args.checkfunction(3);
            this.scriptable.post(url, sgn, callback);
        } catch (Exception e) {
            LuaErrorHandler.handle(e);
        } finally {
            result = NONE;
        }

        return result;
    }

    // network function
    static final class NetFunction extends VarArgFunction {

        private NetLib owner;

        public NetFunction(int index, String name, NetLib owner) {
            this.opcode = index;
            this.name = name;
            this.owner = owner;
        }

        @Override
        public Varargs invoke(Varargs args) {
            Varargs result = NONE;

            switch (this.opcode) {
            case GET_INDEX:
                // subargs(2) drops the net table that colon syntax passes first, so net:get(url,
                // f) gives get the arguments url and f.
                result = this.owner.get(args.subargs(2));
                break;
            case POST_INDEX:
                result = this.owner.post(args.subargs(2));
                break;
            default:
                // Reached only for an opcode not listed in FUNCTION_NAMES.
                result = super.invoke(args);
                break;
            }

            return result;
        }
    }

    @Override
    public void dispose() {
    }
}
