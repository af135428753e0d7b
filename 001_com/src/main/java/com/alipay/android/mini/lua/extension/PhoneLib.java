/*
 * Publishes a global Lua table named "phone" with two functions. "msg" sends a message and "call"
 * places a call, both through an IPhoneScriptable. call() builds the table when the library is
 * loaded. PhoneFunction drops the first argument and routes by opcode to sendMsg or makeCall. Both
 * always return nil, whether or not the scriptable succeeded.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.scriptable.IPhoneScriptable;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class PhoneLib extends TwoArgFunction implements IDispose {
    public static final String NAME = "phone";

    /**
     * Must match the positions in FUNCTION_NAMES: "msg" is 0 and maps to sendMsg, "call" is 1 and
     * maps to makeCall.
     */
    private static final int MSG_INDEX = 0;

    private static final int CALL_INDEX = 1;


    public static final String[] FUNCTION_NAMES = new String[] { "msg", "call", };

    /**
     * Set once in the constructor. Both phone functions call through it.
     */
    private IPhoneScriptable scriptable = null;

    // phone module
    public PhoneLib(IPhoneScriptable scriptable) {
        this.scriptable = scriptable;
    }

    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        LuaTable phone = new LuaTable();

        for (int i = 0; i < FUNCTION_NAMES.length; ++i) {
            phone.set(FUNCTION_NAMES[i], new PhoneFunction(i, FUNCTION_NAMES[i], this));
        }

        env.set(NAME, phone);
        return phone;
    }


    /**
     * sendMsg
     */
    public Varargs sendMsg(Varargs args) {
        // A receiver and a message text are both required. With fewer arguments, nothing is sent.
        if (args.narg() < 2) {
            return NIL;
        }

        try {
            String recv = args.checkjstring(1);
            String msg = args.checkjstring(2);
            this.scriptable.sendMsg(recv, msg);
        } catch (LuaError e) {
            // Argument errors and scriptable failures are only printed here, not passed to
            // LuaErrorHandler, and the script still gets nil.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return NIL;
    }

    /**
     * makeCall
     */
    public Varargs makeCall(Varargs args) {
        // A receiver is required. phone:call() with no argument returns nil and places no call.
        if (args.narg() < 1) {
            return NIL;
        }

        try {
            String recv = args.checkjstring(1);
            this.scriptable.makeCall(recv);
        } catch (LuaError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return NIL;
    }

    static final class PhoneFunction extends VarArgFunction {

        private PhoneLib owner;

        public PhoneFunction(int index, String name, PhoneLib owner) {
            this.opcode = index;
            this.name = name;
            this.owner = owner;
        }

        @Override
        public Varargs invoke(Varargs args) {
            Varargs varargs = NONE;
            switch (this.opcode) {

                case MSG_INDEX:
                    // subargs(2) drops the phone table that colon syntax passes first, so
                    // phone:msg(to, text) gives sendMsg the arguments to and text.
                    varargs = this.owner.sendMsg(args.subargs(2));
                    break;

                case CALL_INDEX:
                    varargs = this.owner.makeCall(args.subargs(2));
                    break;
                default:
                    // Reached only for an opcode not listed in FUNCTION_NAMES.
                    varargs = super.invoke(args);
                    break;
            }

            return varargs;
        }
    }

    @Override
    public void dispose() {
    }
}
