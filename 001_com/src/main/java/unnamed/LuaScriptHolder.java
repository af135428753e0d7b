package unnamed;

import com.alipay.android.mini.lua.extension.WinLib;

import org.luaj.vm2.LuaValue;

/**
 * One firing of a script timer: the script function, the win library and the timer's id.
 */
class LuaScriptHolder {

    final WinLib lib;
    final int timerId;
    final LuaValue script;

    LuaScriptHolder(WinLib lib, int timerId, LuaValue script) {
        this.lib = lib;
        this.timerId = timerId;
        this.script = script;
    }
}
