/*
 * Publishes a global Lua table containing one function, tomoney. That function formats a number or
 * numeric string with two decimal places. call() builds the table when the library is loaded into
 * the globals. Each entry is an AlipayFunction whose opcode selects the method on the owning
 * library to run.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.Locale;

public class AlipayLib extends TwoArgFunction implements IDispose {
    public static final String NAME = "alipay";

    /**
     * Must equal the position of "tomoney" in FUNCTION_NAMES, because call() uses each name's
     * array index as its opcode.
     */
    private static final int TOMONEY_INDEX = 0;


    public static final String[] FUNCTION_NAMES = new String[] { "tomoney", };

    // alipay module
    public AlipayLib() {
    }


    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        // The table that call() publishes under NAME, holding one entry per name in
        // FUNCTION_NAMES.
        LuaTable win = new LuaTable();

        for (int i = 0; i < FUNCTION_NAMES.length; ++i) {
            win.set(FUNCTION_NAMES[i], new AlipayFunction(i, FUNCTION_NAMES[i], this));
        }

        env.set(NAME, win);
        return win;
    }


    /**
     * toMoney
     */
    public Varargs toMoney(Varargs args) {
        // The default result, returned when there is no argument or when parsing fails.
        LuaString ret = LuaValue.valueOf("0.00");

        if(args.narg() >=1 ){
            try{
                LuaValue money = args.arg1();
                // The first argument's string form is parsed, so both 3 and "3" work. Example:
                // "12.5" parses to 12.5 and formats to "12.50". Using Locale.US keeps the decimal
                // point a dot on every device.
                double dMoney = Double.valueOf(money.toString());
                String strReturn = String.format(Locale.US, "%.2f", dMoney);
                ret = LuaValue.valueOf(strReturn);
            }catch (Exception e) {
                // A non-numeric argument such as "abc" makes Double.valueOf throw. The error is
                // passed to the handler, and "0.00" is returned.
                LuaErrorHandler.handle(e);
            }
        }
        return ret;
    }
    

    static final class AlipayFunction extends VarArgFunction {

        private AlipayLib owner;

        public AlipayFunction(int index, String name, AlipayLib owner) {
            this.opcode = index;
            this.name = name;
            this.owner = owner;
        }

        @Override
        public Varargs invoke(Varargs args) {
            Varargs varargs = NONE;
            switch (this.opcode) {

                case TOMONEY_INDEX:
                    // subargs(2) drops the first argument, which is the table when a script uses
                    // colon syntax, as in t:tomoney(5), which returns "5.00". Dot syntax
                    // t.tomoney(5) would drop the 5 and return "0.00".
                    varargs = this.owner.toMoney(args.subargs(2));
                    break;
                default:
                    // Reached only for an opcode that is not listed in FUNCTION_NAMES.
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
