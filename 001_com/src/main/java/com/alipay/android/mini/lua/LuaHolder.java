/*
 * Builds the Lua environment that scripts run in and holds the compiled chunk. The constructor
 * creates one Globals and installs the luaj standard libraries. It then installs the extension
 * libraries, each of which publishes one global table of functions. Finally it installs the loader
 * and compiler so that subclasses can compile source into chunk. The doc and win libraries are
 * bound to the scriptables the caller passes in; the others get their own new scriptable objects
 * per holder. dispose releases the doc and win libraries and drops the globals and chunk.
 */
package com.alipay.android.mini.lua;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.extension.AlipayLib;
import com.alipay.android.mini.lua.extension.DataLib;
import com.alipay.android.mini.lua.extension.DocLib;
import com.alipay.android.mini.lua.extension.NetLib;
import com.alipay.android.mini.lua.extension.PhoneLib;
import com.alipay.android.mini.lua.extension.TidLib;
import com.alipay.android.mini.lua.extension.UpdateLib;
import com.alipay.android.mini.lua.extension.WinLib;
import com.alipay.android.mini.lua.scriptable.DataScriptable;
import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;
import com.alipay.android.mini.lua.scriptable.NetScriptable;
import com.alipay.android.mini.lua.scriptable.PhoneScriptable;
import com.alipay.android.mini.lua.scriptable.TidScriptable;
import com.alipay.android.mini.lua.scriptable.UpdateScriptable;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

/**
 * luaj脚本代理类
 */
public class LuaHolder implements IDispose {

    /**
     * Shared by every library installed here and by every chunk compiled from it. It is null after
     * dispose.
     */
    protected Globals globals = null;

    /**
     * Stays null until a subclass's load method succeeds. It is also null when that load fails or
     * after dispose.
     */
    protected LuaValue chunk = null;

    /**
     * The extension libraries are kept in fields. dispose calls dispose only on docLib and winLib.
     */
    private DocLib docLib;
    private WinLib winLib;
    private DataLib dataLib;
    private PhoneLib phoneLib;
    private NetLib netLib;
    private TidLib tidLib;
    private UpdateLib updateLib;

    public LuaHolder(IWinScriptable winScriptable, IDocScriptable docScriptable) {
        this.initGlobals(winScriptable, docScriptable);
    }

    /**
     * 初始化标准库和扩展接口库
     * 
     * @param winScriptable winScriptable实现类
     * @param docScriptable docScriptable实现类
     */
    private void initGlobals(IWinScriptable winScriptable, IDocScriptable docScriptable) {
        // A fresh, empty Globals, so scripts in one holder do not see globals from another.
        this.globals = new Globals();

        // Each load call installs one library into these globals.
        this.globals.load(new JseBaseLib());
        this.globals.load(new PackageLib());
        this.globals.load(new Bit32Lib());
        this.globals.load(new TableLib());
        this.globals.load(new StringLib());
        this.globals.load(new CoroutineLib());
        this.globals.load(new JseMathLib());
        this.globals.load(new JseIoLib());
        this.globals.load(new JseOsLib());
        this.globals.load(new LuajavaLib());

        // Only these two libraries wrap objects supplied by the caller, so scripts reach the
        // caller's document and window through them.
        this.docLib = new DocLib(docScriptable);
        this.winLib = new WinLib(winScriptable);

        // These scriptables are created here, one new instance per holder.
        this.dataLib = new DataLib(new DataScriptable());
        this.phoneLib = new PhoneLib(new PhoneScriptable());
        this.netLib = new NetLib(new NetScriptable());
        this.tidLib = new TidLib(new TidScriptable());
        this.updateLib = new UpdateLib(new UpdateScriptable());

        // Loading a library calls its call(modname, env) with these globals as env. Each library
        // sets a global table under its NAME, for example "doc" or "data".
        this.globals.load(this.docLib);
        this.globals.load(this.winLib);
        this.globals.load(this.dataLib);
        this.globals.load(this.phoneLib);
        this.globals.load(this.netLib);
        this.globals.load(this.tidLib);
        this.globals.load(this.updateLib);

        this.globals.load(new AlipayLib());

        // 加入lua chunk的加载支持
        LoadState.install(this.globals);
        LuaC.install(this.globals);
    }

    public LuaValue getChunk() {
        return this.chunk;
    }

    public Globals getGlobals() {
        return this.globals;
    }

    /**
     * 获取luaj标准库或自己包的扩展库的全局函数
     * 
     * @param name 全局函数名
     * @return LuaValue function
     */
    public LuaValue getGlobal(String name) {
        // Returns nil rather than null for an undefined name. Callers test the result with isnil.
        return this.globals.get(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alipay.android.app.sys.IDispose#dispose()
     */
    @Override
    public void dispose() {
        // Only the two libraries bound to caller objects are disposed. Once globals is nulled,
        // getGlobal must not be called.
        if (docLib != null) {
            docLib.dispose();
            docLib = null;
        }
        if (winLib != null) {
            winLib.dispose();
            winLib = null;
        }
        this.globals = null;
        this.chunk = null;
    }
}
