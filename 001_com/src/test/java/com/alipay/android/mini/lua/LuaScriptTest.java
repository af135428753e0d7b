package com.alipay.android.mini.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.INodeScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import testsupport.StandIn;

/** The cashier's Lua runtime runs a script with its modules (alipay, data, win and its timers). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuaScriptTest {

    @Test
    public void scriptRunsWithItsModules() {
        final List<String> toasts = new ArrayList<String>();
        IWinScriptable win = new IWinScriptable() {
            public void toast(String msg) { toasts.add(msg); }
            public void dismiss() {}
            public void exit() {}
            public void open(String name, String url) {}
            public void readSms(String sender, String callback) {}
        };
        IDocScriptable doc = new IDocScriptable() {
            public INodeScriptable getById(String id) { return null; }
            public List<INodeScriptable> getByAttr(String n, String v) { return null; }
            public boolean validate() { return true; }
        };
        LuaStringHolder holder = new LuaStringHolder(win, doc);
        holder.loadString("m = alipay:tomoney(3.456) data:write('k', 'v') r = data:read('k') win:toast(m .. r) "
                + "function later() win:toast('timer') end win:setTimeout(later, 10)");
        assertTrue(new LuaExcutor(holder).run());
        assertEquals("3.46", holder.getGlobal("m").tojstring());
        assertEquals("v", holder.getGlobal("r").tojstring());
        assertTrue("timer fired", StandIn.await(3000, () -> toasts.size() == 2));
        assertEquals("3.46v", toasts.get(0));
        assertEquals("timer", toasts.get(1));
    }
}
