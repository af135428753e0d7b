/*
 * Keeps one shared registry of ShareApi plugins keyed by name: initPlugins registers a GameApiImpl
 * and passes the context to each plugin's init, getPlugin looks one up, and releasePlugins
 * releases each and empties the map.
 */
package com.selnoren.gamecenter;

import android.content.Context;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ShareApi;
import unnamed.GameApiImpl;

public class PluginManager {
    private static PluginManager instance = new PluginManager();
    private Map plugins;

    private PluginManager() {
        this.plugins = new HashMap(10);
    }

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Yields null for an unregistered name, and after releasePlugins until initPlugins runs again.
     */
    public ShareApi getPlugin(String pluginName) {
        return (ShareApi) this.plugins.get(pluginName);
    }

    public void initPlugins(Context context) {
        this.plugins.put("MANGAER_GAMECENTER", new GameApiImpl());
        for (ShareApi plugin : (Collection<ShareApi>) this.plugins.values()) {
            plugin.init(context);
        }
    }

    public void releasePlugins() {
        Iterator it = this.plugins.values().iterator();
        while (it.hasNext()) {
            ((ShareApi) it.next()).release();
        }
        this.plugins.clear();
    }
}
