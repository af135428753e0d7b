/*
 * Stand-in for the Laya game engine runtime (com.laya.instance.GameEngine), which the game center
 * loads at run time from the downloaded Laya plug-in (LayaBoxPlayer.jar) by reflection, as a
 * GameContainer built with a Context. This plain stand-in shows the game url it is sent in a
 * view, with a loading bar that showLoading/hideLoading toggle; it runs no game.
 */
package com.laya.instance;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.GameContainer;
import unnamed.GameViewListener;

public class GameEngine implements GameContainer {
    private final Context context;
    private final HashMap<String, String> events = new HashMap<String, String>();
    private GameViewListener callback;
    private LinearLayout view;
    private TextView urlView;
    private ProgressBar loadingView;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            loadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            view.addView(loadingView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6));
            urlView = new TextView(context);
            view.addView(urlView);
            showUrl();
        }
        return view;
    }

    @Override
    public void setCallback(GameViewListener l) {
        callback = l;
    }

    @Override
    public void sendEvent(String event_name, String event_data) {
        events.put(event_name, event_data);
        showUrl();
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload() {
        showUrl();
    }

    @Override
    public void close() {
        if (view != null) {
            view.removeAllViews();
        }
        callback = null;
    }

    private void showUrl() {
        if (urlView != null) {
            urlView.setText("Laya: " + events.get("url"));
        }
    }
}
