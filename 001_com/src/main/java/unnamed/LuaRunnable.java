package unnamed;

import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.extension.WinLib;

import org.luaj.vm2.LuaError;

class LuaRunnable implements Runnable {

    final LuaScriptHolder holder;

    LuaRunnable(LuaScriptHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            this.holder.script.invoke();
        } catch(LuaError e) {
            // Only LuaError is caught. The holder's lib and timerId go to WinLib.removeTimerFor
            // before the error goes to LuaErrorHandler.handle.
            WinLib.removeTimerFor(this.holder.lib, this.holder.timerId);
            LuaErrorHandler.handle(e);
        }
    }
}
