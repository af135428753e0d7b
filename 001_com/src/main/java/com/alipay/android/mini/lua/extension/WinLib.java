/*
 * Builds the Lua table win, whose functions forward dialogs, navigation, SMS reading and timers
 * from scripts to an IWinScriptable. call registers one WinFunction per functionNames entry, and
 * each WinFunction maps its index back to the matching method on the owning WinLib. setTimeout and
 * setInterval start one java.util.Timer per call and store it in timers under its hashCode. They
 * return that number as the id that clearTimeout and clearInterval use to cancel it. dispose
 * cancels every stored timer and drops both the map and the scriptable.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

import unnamed.TimerCallback;

public class WinLib extends TwoArgFunction implements IDispose {

    /**
     * Raw map from an Integer timer id, the Timer's hashCode, to the Timer. It is read and written
     * by the synchronized scheduleTimer and removeTimer, and emptied by dispose.
     */
    private HashMap timers;
    private IWinScriptable scriptable;
    public static final String NAME = "win";
    private static final int INDEX_ALERT = 0;
    private static final int INDEX_CONFIRM = 1;
    private static final int INDEX_TOAST = 2;
    private static final int INDEX_SUBMIT = 3;
    private static final int INDEX_DISMISS = 4;
    private static final int INDEX_EXIT = 5;
    private static final int INDEX_OPEN = 6;
    private static final int INDEX_SET_INTERVAL = 7;
    private static final int INDEX_CLEAR_INTERVAL = 8;
    private static final int INDEX_SET_TIMEOUT = 9;
    private static final int INDEX_CLEAR_TIMEOUT = 10;
    private static final int INDEX_READ_SMS = 11;
    /**
     * The position in this array is the opcode each WinFunction switches on, so the order must
     * stay aligned with the INDEX_ constants; for example, readSms sits at 11.
     */
    public final String[] functionNames = { "alert", "confirm", "toast", "submit", "dismiss",
            "exit", "open", "setInterval", "clearInterval", "setTimeout", "clearTimeout",
            "readSms" };

    /**
     * 构造
     */
    public WinLib(IWinScriptable scriptable) {
        timers = new HashMap();
        setScriptable(scriptable);
    }

    public static IWinScriptable getScriptable(WinLib winlib) {
        return winlib.scriptable;
    }

    /**
     * Returns NIL for a non-positive delay or if scheduling throws, and otherwise the id as a Lua
     * number. Once mode fires a single time after the delay. Repeating mode fires at once and then
     * every period, so setInterval(f, 500) runs at about 0, 500 and 1000 ms.
     */
    private synchronized LuaValue scheduleTimer(LuaValue callback, int miliseconds, boolean isOnce) {
        if (miliseconds <= 0) {
            return LuaValue.NIL;
        } else {
            Timer timer = new Timer();
            int hashTimer = timer.hashCode();
            TimerCallback task = new TimerCallback(this, hashTimer, callback);
            try {
                if (isOnce) {
                    timer.schedule(task, miliseconds);
                } else {
                    timer.schedule(task, 0L, miliseconds);
                }
                // The timer is stored only after schedule succeeds, so a failed schedule leaves no
                // map entry.
                timers.put(hashTimer, timer);
            } catch (Exception exception) {
                return LuaValue.NIL;
            }
            return LuaValue.valueOf(hashTimer);
        }
    }

    /**
     *
     * 取消定时器
     */
    private void cancelTimer(Timer timer) {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return;
    }

    /**
     * Static entry that lets any holder of a WinLib cancel and forget a timer by its id.
     */
    public static boolean removeTimerFor(WinLib winlib, int timer) {
        return winlib.removeTimer(timer);
    }

    /**
     * 取消并移除指定id的定时器，存在时返回true
     */
    private synchronized boolean removeTimer(int timer) {
        if (timers.containsKey(timer)) {
            // The id is boxed explicitly for remove, matching the autoboxed Integer keys used by
            // put and containsKey.
            cancelTimer((Timer) timers.remove(Integer.valueOf(timer)));
            return true;
        } else {
            return false;
        }
    }

    static final class WinFunction extends VarArgFunction {
        private WinLib lib;

        public WinFunction(int index, String name, WinLib lib) {
            // 设置基类中的函数序号与函数名
            this.opcode = index;
            this.name = name;
            this.lib = lib;
        }

        @Override
        public Varargs invoke(Varargs array) {
            switch (opcode) {
                case INDEX_ALERT:
                    // Every case passes subargs(2), dropping the first argument (the table under
                    // win:toast(msg)), so the helpers read real arguments from index 1.
                    return lib.alert(array.subargs(2));

                case INDEX_CONFIRM:
                    return lib.confirm(array.subargs(2));

                case INDEX_TOAST:
                    return lib.toast(array.subargs(2));

                case INDEX_SUBMIT:
                    return lib.submit(array.subargs(2));

                case INDEX_DISMISS:
                    return lib.dismiss(array.subargs(2));

                case INDEX_EXIT:
                    return lib.exit(array.subargs(2));

                case INDEX_OPEN:
                    return lib.open(array.subargs(2));

                case INDEX_SET_INTERVAL:
                    return lib.setInterval(array.subargs(2));

                case INDEX_CLEAR_INTERVAL:
                    return lib.clearInterval(array.subargs(2));

                case INDEX_SET_TIMEOUT:
                    return lib.setTimeout(array.subargs(2));

                case INDEX_CLEAR_TIMEOUT:
                    return lib.clearTimeout(array.subargs(2));

                case INDEX_READ_SMS:
                    return lib.readSms(array.subargs(2));

                default:
                    return super.invoke(array);
            }
        }
    }

    /**
     * luaj call function
     */
    @Override
    public LuaValue call(LuaValue modName, LuaValue env) {
        LuaTable luatable = new LuaTable();
        for (int i = 0; i < functionNames.length; ++i) {
            luatable.set(functionNames[i], new WinFunction(i, functionNames[i], this));
        }

        env.set(NAME, luatable);
        return luatable;
    }

    /**
     * 给win这个表提供脚本回调
     */
    public void setScriptable(IWinScriptable scriptable) {
        this.scriptable = scriptable;
    }

    public Varargs alert(Varargs array) {
        return null;
    }

    public IWinScriptable getScriptable() {
        return scriptable;
    }

    public Varargs confirm(Varargs array) {
        return null;
    }

    /**
     * 显示toast
     * @link win.toast("提示信息)
     */
    public Varargs toast(Varargs array) {
        // Every path returns NONE, so the Lua call yields no values whether or not the toast was
        // forwarded.
        if (array.narg() < 1) {
            return LuaValue.NONE;
        }
        try {
            //获取参数
            String msg = array.checkjstring(1);
            scriptable.toast(msg);

        } catch (Exception e) {
            LuaErrorHandler.handle(e);
        }
        return LuaValue.NONE;
    }

    @Override
    public void dispose() {
        scriptable = null;
        if (timers != null) {
            // Each stored Timer is cancelled so that no scheduled callback keeps running after
            // disposal; cancelTimer skips null and logs any exception.
            for (Timer timer : (Collection<Timer>) timers.values()) {
                cancelTimer(timer);
            }
            timers.clear();
            timers = null;
        }
    }

    public Varargs submit(Varargs array) {
        return null;
    }

    /**
     * 调用客户端的dismiss
     * @link win.dismiss()
     */
    public Varargs dismiss(Varargs array) {
        // Arguments are ignored, and scriptable is used directly, so it must be set and dispose
        // must not have run yet.
        scriptable.dismiss();
        return LuaValue.NONE;
    }

    /**
     * 调用客户的的exit
     * @link win.exit()
     */
    public Varargs exit(Varargs array) {
        scriptable.exit();
        return LuaValue.NONE;
    }

    /**
     * 调用客户端的open
     * @link win.open(协议字段)
     */
    public Varargs open(Varargs array) {
        if (array.narg() < 1) {
            return LuaValue.NONE;
        }
        try {
            //获取参数
            String name = "服务协议";
            String url = array.checkjstring(1);
            scriptable.open(name, url);
        } catch (LuaError e) {
            // LuaError, raised when the URL argument is not a string, is caught before Exception
            // because it is a RuntimeException subclass and must come first.
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LuaValue.NONE;
    }

    /**
     * 定时器的回调
     * @link win.setInterval(function() do something end, 定时毫秒数)
     *
     */
    public Varargs setInterval(Varargs array) {
        if (array.narg() < 2) {
            return LuaValue.NONE;
        }
        LuaValue result = LuaValue.NONE;
        try {
            LuaValue func = array.checkfunction(1);
            // checkfunction and checkint throw LuaError for wrong types, so win:setInterval("x",
            // 10) reaches the handler and returns NONE.
            int time = array.checkint(2);
            //合法
            if (!func.isnil() && time > 0) {
                // result is NONE when time is not positive, NIL if scheduling failed, and
                // otherwise the numeric id to pass to clearInterval.
                result = scheduleTimer(func, time, false);
            }

        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置超时以后执行的函数
     * @link win.setTimeout(function() do something end, 超时时间)
     *
     */
    public Varargs setTimeout(Varargs array) {
        if (array.narg() < 2) {
            return LuaValue.NONE;
        }
        LuaValue result = LuaValue.NONE;
        try {
            LuaValue func = array.checkfunction(1);
            // The checks are the same as in setInterval, but this is a once timer:
            // win:setTimeout(f, 300) runs f a single time after about 300 ms.
            int interval = array.checkint(2);
            if (!func.isnil() && interval > 0) {
                result = scheduleTimer(func, interval, true);
            }
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清理超时以后执行的函数
     * @link win.clearTimeout(setTimeout的id)
     *
     */
    public Varargs clearTimeout(Varargs array) {
        if (array.narg() < 1) {
            return LuaValue.valueOf(false);
        }
        LuaBoolean bool = LuaValue.valueOf(false);
        try {
            // removeTimer is shared with clearInterval, so an id from either setTimeout or
            // setInterval is cancelled here. The result is true only if the id was still stored.
            bool = LuaValue.valueOf(removeTimer(array.checkint(1)));

        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 清除定时执行的函数
     * @link win.clearInterval(setInterval的id)
     *
     */
    public Varargs clearInterval(Varargs array) {
        // narg() == 0 here is the same test as narg() < 1 in clearTimeout.
        if (array.narg() == 0) {
            return LuaValue.valueOf(false);
        }
        LuaBoolean bool = LuaValue.valueOf(false);
        try {
            // A missing id returns false, so clearing the same id twice gives true and then false.
            bool = LuaValue.valueOf(removeTimer(array.checkint(1)));

        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 读取短信，参数为两个字符串
     */
    public Varargs readSms(Varargs array) {
        LuaBoolean result;

        if (array.narg() < 2) {
            result = LuaValue.valueOf(false);
        } else {
            result = LuaValue.valueOf(false);
            try {
                // sender and callback must both be strings; a LuaError from checkjstring leaves
                // result false.
                String sender = array.checkjstring(1);
                String callback = array.checkjstring(2);
                scriptable.readSms(sender, callback);
                // True reports only that the call was handed to the scriptable without an
                // exception, not any outcome of the read itself.
                result = LuaValue.valueOf(true);
            } catch (LuaError e) {
                LuaErrorHandler.handle(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
