/*
 * Manages the views inside one parent FrameLayout: a progress layout that starts hidden, the
 * engine view that replaces it, and a Finishable that is told when loading finishes. Most methods
 * catch and print exceptions rather than passing them on.
 */
package com.didi.sdk.game.plugin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.didi.gc.sdk.R;

import unnamed.Finishable;

public class GameLoadingHolder {
    private FrameLayout parent;
    private View progressLayout;
    private Activity activity;
    private Finishable listener = null;
    private ProgressBar progressBar = null;
    GameLoadingView loadingView;

    /**
     * The progress layout is added to parent at construction, hidden, so later show and
     * setProgress calls only change its visibility and value.
     */
    public GameLoadingHolder(Activity activity, FrameLayout parent, Finishable listener){
        this.parent = parent;
        this.activity = activity;
        this.listener = listener;
        inflateLayout();
        loadingView = new GameLoadingView(activity.getApplicationContext());
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated with no root, so the XML root's layout params are dropped; MATCH_PARENT below
        // makes it fill parent.
        progressLayout = layoutInflater.inflate(R.layout.didi_gcsdk_game_progressbar_layout, null);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.didi_gcsdk_gameProgressBarWebView);
        progressLayout.setVisibility(View.GONE);
        parent.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Removes every child of parent, including the progress layout, before notifying the listener;
     * a null listener throws, and the exception is caught and printed.
     */
    public void finishLoading(){
        try{
            parent.removeAllViews();
            listener.finish();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Every progress update also makes the layout visible, so no separate show call is needed.
     */
    public void setProgress(int progress){
        try {
            if(progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Clears parent first, so the progress layout is no longer on screen after this; a null view
     * leaves parent unchanged.
     */
    public void showView(View v) {
        if(v != null) {
            parent.removeAllViews();
            parent.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void show(){
        try {
            progressLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){e.printStackTrace();}
    }
    
    public void clearViews() {
        parent.removeAllViews();
    }
}
