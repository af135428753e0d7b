/*
 * Stand-in for the Egret game engine runtime
 * (org.egret.egretframeworknative.engine.EgretGameEngine), which the game center loads at run time
 * from the downloaded Egret plug-in and drives only by reflection, by method name. This plain
 * stand-in keeps the options, loading view and plug-ins it is given and shows the game id and
 * loader url in its view; it runs no game.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class EgretGameEngine {
    private HashMap options = new HashMap();
    private View loadingView;
    private Object zipUpdateListener;
    private LinearLayout view;
    private boolean running;
    private final Component component = new Component();

    /** The plug-in registry the game center registers its user, iap, app, share and social plug-ins in. */
    public static class Component {
        private final HashMap<String, Object> plugins = new HashMap<String, Object>();

        public void registerPlugin(String key, Object plugin) {
            plugins.put(key, plugin);
        }
    }

    public Object getComponent(String name) {
        return component;
    }

    public void game_engine_set_options(HashMap options) {
        this.options.putAll(options);
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
    }

    public void game_engine_set_game_zip_update_listener(Object listener) {
        this.zipUpdateListener = listener;
    }

    public void game_engine_init(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(context);
        info.setText("Egret: " + options.get("egret.runtime.gameId") + " "
                + options.get("egret.runtime.loaderUrl"));
        view.addView(info);
        running = true;
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_onPause() {
        running = false;
    }

    public void game_engine_onResume() {
        running = true;
    }

    public void game_engine_onStop() {
        running = false;
        if (view != null) {
            view.removeAllViews();
        }
    }
}
