/*
 * Base activity for the game screens. Each lifecycle callback runs the framework implementation
 * first and then forwards the same event to the plugin manager, which onCreate fetches from the
 * SDK singleton. Every content view goes through ScreenUtils.fitView before it is attached, unless
 * a subclass clears autoResizeView.
 */
package com.didi.sdk.game.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import unnamed.GameSdkManager;
import unnamed.PluginManager;
import unnamed.ScreenUtils;

/**
 * 游戏Activity的基类.
 *
 */
public class GameBaseActivity extends Activity {

    /**
     * Fetched once in onCreate and may stay null when the SDK has no plugin manager, so every
     * forwarding call checks it first.
     */
    protected PluginManager mLifeCycleCallback;
    /**
     * Subclasses can set this to false before calling setContentView to attach views without
     * fitting them to the screen.
     */
    protected boolean autoResizeView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifeCycleCallback = GameSdkManager.getInstance().getPluginManager();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mLifeCycleCallback) {
            mLifeCycleCallback.onStop();
        }
    }

    public void resizeView(View view) {
        ScreenUtils.fitView(view);
    }

    /**
     * 利用当前Activity的LayoutInflater来进行加载.
     *
     * @param layoutResID 布局文件
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent and then calling setContentView(View) gives layout-resource
        // content the same resize step as views passed in directly.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        if (autoResizeView) {
            resizeView(view);
        }
        super.setContentView(view);
    }

}
