/*
 * Loads Lua scripts from the Android app's assets. The holder registers itself as the globals'
 * resource finder, so a loadFile call stores the Context and compiles the named script. luaj then
 * asks findResource for the script's bytes, which are read from assets. The compiled chunk is kept
 * in the inherited field and is not executed here.
 */
package com.alipay.android.mini.lua;

import android.content.Context;

import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import java.io.InputStream;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.ResourceFinder;

/**
 * luaj脚本代理类
 */
public class LuaFileHolder extends LuaHolder implements ResourceFinder {

    /**
     * Set by loadFile. findResource depends on it, so loadFile must be called before luaj asks for
     * any resource.
     */
    private Context context = null;

    public LuaFileHolder(IWinScriptable winScriptable, IDocScriptable docScriptable) {
        super(winScriptable, docScriptable);
        // From here on, luaj file loading through these globals reads via findResource instead of
        // the file system.
        this.globals.finder = this;
    }

    /**
     * 自定义luaj的ResourceFinder，luaj会通过该函数读取脚本文件
     * 
     * @param fileName 脚本文件
     * @return InputStream
     */
    @Override
    public InputStream findResource(String fileName) {
        InputStream input = null;
        try {
            // 使用assets目录保存脚本文件
            input = this.context.getAssets().open(fileName);
        } catch (Exception e) {
            input = null;
            e.printStackTrace();
        }
        return input;
    }

    /**
     * load指定的lua文件并初始化为LuaValue
     * 
     * @param context 上下文对象
     * @param fileName 脚本文件名
     * @return lua chunk
     */
    public LuaValue loadFile(Context context, String fileName) {
        // A null context, null name or empty name is rejected with IllegalArgumentException. A
        // script that fails to load instead yields a null chunk.
        if (context == null || fileName == null || "".equals(fileName)) {
            throw new IllegalArgumentException();
        } else {
            // Stored before loadfile, because loadfile calls back into findResource, which reads
            // this field.
            this.context = context;
            try {
                // Compiles the script without running it. LuaExcutor.run executes the chunk later.
                this.chunk = this.globals.loadfile(fileName);
            } catch (Exception e) {
                this.chunk = null;
                e.printStackTrace();
            }
        }

        return this.chunk;
    }

}
